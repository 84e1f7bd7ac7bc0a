// Stand-in for the FancyToast library (not served here): a plain toast showing the text on a
// background colour that tells the four types apart.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class FancyToast {
    public static final int SUCCESS = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    public static final int INFO = 3;

    // Green, orange, red and blue, in the order of the types above
    private static final int[] COLORS = {Color.rgb(46, 125, 50), Color.rgb(230, 81, 0),
            Color.rgb(198, 40, 40), Color.rgb(21, 101, 192)};

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(COLORS[type]);
        text.setPadding(32, 24, 32, 24);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }
}
