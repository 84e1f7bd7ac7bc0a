/*
 * Shows one list row per weekday, taking the dishes from the shared Configuration.table and
 * letting the user switch each row between lunch and dinner. getView builds the row, sets the sun
 * and moon icons from Configuration.LUNCHORDINNER[i], then fills the texts through fillMenu. The
 * click handlers write the new choice back into LUNCHORDINNER and refill the same row, so a row
 * built again later keeps the last choice. Position i indexes DAYSTRINGS, DAYS and LUNCHORDINNER
 * in step.
 */
package evbevan.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import evbevan.ruufpa.R;

public class RUMenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    public RUMenuAdapter(Context c){
        this.context = c;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // getView indexes the Configuration arrays with positions below this count, so each must
        // hold at least this many entries.
        return Configuration.ROWS;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; each row reads its data from Configuration by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final View v = inflater.inflate(R.layout.list_view_item,null);
        ((TextView)v.findViewById(R.id.tv_day_of_week)).setText(Configuration.DAYSTRINGS[i]);
        ((TextView)v.findViewById(R.id.tv_day_of_week)).setTypeface(Configuration.getFont());

        final ImageView img_lunch = v.findViewById(R.id.img_lunch);

        final ImageView img_dinner = v.findViewById(R.id.img_dinner);

        // 0 means lunch and any other value dinner; the active meal gets the colored icon and the
        // other the gray one.
        if(Configuration.LUNCHORDINNER[i] == 0){
            img_lunch.setBackgroundResource(R.drawable.sun);
            img_dinner.setBackgroundResource(R.drawable.moon_gray);
        }
        else{
            img_lunch.setBackgroundResource(R.drawable.sun_gray);
            img_dinner.setBackgroundResource(R.drawable.moon);
        }

        this.fillMenu(v, i, Configuration.LUNCHORDINNER[i]);

        img_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_lunch.setBackgroundResource(R.drawable.sun);
                img_dinner.setBackgroundResource(R.drawable.moon_gray);
                // Storing the choice in the shared array keeps it when the list rebuilds this row.
                Configuration.LUNCHORDINNER[i] = 0;
                fillMenu(v, i, 0);
            }
        });

        img_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_dinner.setBackgroundResource(R.drawable.moon);
                img_lunch.setBackgroundResource(R.drawable.sun_gray);
                Configuration.LUNCHORDINNER[i] = 1;
                fillMenu(v, i, 1);
            }
        });

        return v;
    }

    private void fillMenu(View v, int index, int lunchOrDinner){
        RUMenu menu;
        if(lunchOrDinner == 0)
            menu = Configuration.table.getLunch(Configuration.DAYS[index]);
        else
            menu = Configuration.table.getDinner(Configuration.DAYS[index]);

        // Index 0 is Monday, the first weekday that getCurrentDayOfWeek returns.
        if(Configuration.getCurrentDayOfWeek()-Calendar.MONDAY == index ){
            // For example, with Calendar.MONDAY equal to 2, a current day of 4 gives 4 - 2 = 2 and
            // darkens row 2.
            v.setBackgroundColor(Color.rgb(40, 40, 40));
        }

        ((TextView)v.findViewById(R.id.tv_principal_food)).setText(menu.getCarnivorous());
        ((TextView)v.findViewById(R.id.tv_principal_food)).setTypeface(Configuration.getFont());

        ((TextView)v.findViewById(R.id.tv_vegetarian_food)).setText(menu.getVegan());
        ((TextView)v.findViewById(R.id.tv_vegetarian_food)).setTypeface(Configuration.getFont());

        String ingredients = "";
        String[] arr = menu.getIngredients();

        // Joined by newlines with none after the last, so {"arroz", "feijão"} becomes
        // "arroz\nfeijão"; a null or empty array leaves the text empty.
        if(arr != null){
            for(int i = 0; i < arr.length; i++)
                if(i == arr.length-1)
                    ingredients += arr[i];
                else
                    ingredients += arr[i] + "\n";
        }

        ((TextView)v.findViewById(R.id.tv_ingredients)).setText(ingredients);
        ((TextView)v.findViewById(R.id.tv_ingredients)).setTypeface(Configuration.getFont());
    }
}
