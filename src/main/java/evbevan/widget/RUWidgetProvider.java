/*
 * Drives a home-screen widget that shows today's lunch or dinner menu. onUpdate picks the meal by
 * comparing the current hour with Configuration.DINNER_THRESHOLD. Tapping the sun or moon icon
 * broadcasts the action "lunch" or "dinner" back to this class, and onReceive then renders that
 * meal instead. Both paths highlight the chosen icon, reattach both click intents, fill the text
 * through setMenu with flag 0 for lunch or 1 for dinner, and push the views to AppWidgetManager.
 */
package evbevan.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

import evbevan.core.Configuration;
import evbevan.core.RUMenu;
import evbevan.ruufpa.R;

public class RUWidgetProvider  extends AppWidgetProvider {

    /**
     * These action strings are put on the click intents and also matched in onReceive, so they
     * must stay identical in both places.
     */
    private final String LUNCH = "lunch";
    private final String DINNER = "dinner";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.host_widget);

        int flag;
        Calendar c = Calendar.getInstance();
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);

        // Hours at or after the threshold select dinner, with a grey sun and flag 1; earlier hours
        // select lunch, with a grey moon and flag 0.
        if(hourOfDay >= Configuration.DINNER_THRESHOLD) {
            widget.setImageViewResource(R.id.widget_img_lunch, R.drawable.sun_gray);
            widget.setImageViewResource(R.id.widget_img_dinner, R.drawable.moon);
            flag = 1;
        } else {
            widget.setImageViewResource(R.id.widget_img_lunch, R.drawable.sun);
            widget.setImageViewResource(R.id.widget_img_dinner, R.drawable.moon_gray);
            flag = 0;
        }

        // A new RemoteViews carries no click handlers, so both handlers are attached again on
        // every update.
        widget.setOnClickPendingIntent(R.id.widget_img_lunch, getPendingSelfIntent(context, LUNCH));
        widget.setOnClickPendingIntent(R.id.widget_img_dinner, getPendingSelfIntent(context, DINNER));
        setMenu(context, widget, flag);
        appWidgetManager.updateAppWidget(appWidgetIds, widget);
    }

    private void setMenu(Context context, RemoteViews widget, int flag){
        //Get day
        int day = Configuration.getCurrentDayOfWeek() - Calendar.MONDAY;

        widget.setTextViewText(R.id.widget_tv_weekday, Configuration.DAYSTRINGS[day]);

        // Without a saved menu file only the weekday label is set, and the food fields keep
        // whatever the layout shows.
        if(Configuration.isMenuFileAvailable(context)) {
            Configuration.loadRUMenuFromPhone(context);

            RUMenu menu;
            if(flag == 0) {
                menu = Configuration.table.getLunch(Configuration.DAYS[day]);
            } else {
                menu = Configuration.table.getDinner(Configuration.DAYS[day]);
            }

            widget.setTextViewText(R.id.widget_tv_principal_food, menu.getCarnivorous());
            widget.setTextViewText(R.id.widget_tv_vegetarian_food, menu.getVegan());

            // Joins the ingredients with newlines and no trailing break, so {"rice","beans"}
            // becomes "rice\nbeans". A null list leaves the text empty.
            String ingredients = "";
            String iList[] = menu.getIngredients();
            if(iList != null) {
                for(int i=0; i<iList.length; i++) {
                    if (i == iList.length - 1) {
                        ingredients = ingredients + iList[i];
                    } else {
                        ingredients = ingredients + iList[i] + "\n";
                    }
                }
            }

            widget.setTextViewText(R.id.widget_tv_ingredients, ingredients);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts, while the two click actions are
        // handled below.
        super.onReceive(context, intent);

        if (LUNCH.equals(intent.getAction()) || DINNER.equals(intent.getAction())) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.host_widget);

            int flag;

            if (LUNCH.equals(intent.getAction())) {
                widget.setImageViewResource(R.id.widget_img_lunch, R.drawable.sun);
                widget.setImageViewResource(R.id.widget_img_dinner, R.drawable.moon_gray);
                flag = 0;
            } else {
                widget.setImageViewResource(R.id.widget_img_lunch, R.drawable.sun_gray);
                widget.setImageViewResource(R.id.widget_img_dinner, R.drawable.moon);
                flag = 1;
            }

            widget.setOnClickPendingIntent(R.id.widget_img_lunch, getPendingSelfIntent(context, LUNCH));
            widget.setOnClickPendingIntent(R.id.widget_img_dinner, getPendingSelfIntent(context, DINNER));
            setMenu(context, widget, flag);
            // A tap updates every instance of this provider through its component name, not a
            // given set of widget ids.
            ComponentName thiswidget = new ComponentName(context.getPackageName(), RUWidgetProvider.class.getName());
            AppWidgetManager.getInstance(context).updateAppWidget(thiswidget, widget);
        }
    }

    /**
     * Builds an explicit broadcast to this class carrying the action. Because the two intents
     * differ in action, they yield separate PendingIntents even though both use request code 0.
     */
    private PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
