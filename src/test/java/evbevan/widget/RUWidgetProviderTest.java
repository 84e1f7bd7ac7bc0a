/*
 * Tests that the home-screen widget shows today's weekday and the meal for the current hour, and
 * switches between lunch and dinner when an icon is tapped. Each step stores a week of menus
 * through TestSite, sets the hour, creates a widget through Robolectric's widget manager and reads
 * back the inflated views. A tap's broadcast reaches the provider only after the main looper
 * idles, and the shadow below sends provider-wide updates to every widget id.
 */
package evbevan.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.TimeZone;

import evbevan.ruufpa.R;
import evbevan.ruufpa.TestSite;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RUWidgetProviderTest.ShadowWidgetService.class)
public class RUWidgetProviderTest {
    /**
     * Entry i of each array is the expected text for TestSite.todayIndex() == i.
     */
    private static final String[] LUNCH = {"Frango assado", "Carne moída", "Maniçoba", "Peixe ao tucupi", "Vatapá"};
    private static final String[] DINNER = {"Sopa de legumes", "Peixe frito", "Frango ao molho", "Caldo de carne", "Frango grelhado"};
    private static final String[] DAYS = {"Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira", "Sexta-feira"};
    /**
     * Saved so restoreZone can reset the process-wide default zone after each test, keeping any
     * change from leaking into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsTodaysMealByTheHourAndSwitchesOnTap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSite.storeWeek(context);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

        // At 14:00 the widget opens on lunch, with the sun lit and the moon gray; at 16:00 it
        // opens on dinner, so the cut-over falls after 14:00 and no later than 16:00.
        TestSite.setHour(14);
        int id = widgets.createWidget(RUWidgetProvider.class, R.layout.host_widget);
        View widget = widgets.getViewFor(id);
        int today = TestSite.todayIndex();
        assertEquals(DAYS[today], text(widget, R.id.widget_tv_weekday));
        assertMeal(widget, LUNCH[today], R.drawable.sun, R.drawable.moon_gray);

        tap(widget, R.id.widget_img_dinner);
        assertMeal(widget, DINNER[today], R.drawable.sun_gray, R.drawable.moon);
        // A home screen that rebuilds the widget keeps only the last update, which must still
        // answer taps.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        widget = widgets.getViewFor(id);
        tap(widget, R.id.widget_img_lunch);
        assertMeal(widget, LUNCH[today], R.drawable.sun, R.drawable.moon_gray);

        // The day index is read again after the hour changes rather than reusing today.
        TestSite.setHour(16);
        widget = widgets.getViewFor(widgets.createWidget(RUWidgetProvider.class, R.layout.host_widget));
        assertMeal(widget, DINNER[TestSite.todayIndex()], R.drawable.sun_gray, R.drawable.moon);
    }

    /**
     * The tap sends the icon's broadcast, which the provider receives once the main looper runs.
     */
    private static void tap(View widget, int id) {
        widget.findViewById(id).performClick();
        // Idling runs the queued broadcast and the update it triggers; without it the assertions
        // would read the views from before the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric applies updates by widget id only; the home screen's service also takes an
     * update for every widget of a provider, as the provider sends after a tap.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds returns every id bound to the provider, so this one call applies the
            // same RemoteViews to each of those widgets by id.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static void assertMeal(View widget, String principal, int lunchIcon, int dinnerIcon) {
        assertEquals(principal, text(widget, R.id.widget_tv_principal_food));
        assertEquals(lunchIcon, icon(widget, R.id.widget_img_lunch));
        assertEquals(dinnerIcon, icon(widget, R.id.widget_img_dinner));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int icon(View widget, int id) {
        // getCreatedFromResId gives the drawable resource the image was set from, so icons compare
        // as R.drawable ids rather than as bitmaps.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
