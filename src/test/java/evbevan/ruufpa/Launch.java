package evbevan.ruufpa;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import evbevan.widget.RUWidgetProvider;

/**
 * The start, not a test (surefire's default includes leave it out): `mvn test -Dtest=Launch`
 * opens MainActivity as a user would, against the site that the build points Configuration.URL
 * at, waits for the update and prints what the screen shows; then it adds the widget and prints
 * what the widget shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSite.idleUntil(() -> ShadowToast.getLatestToast() != null);

        System.out.println("== " + activity.getTitle() + " ==");
        System.out.println("Aviso:" + text(ShadowToast.getLatestToast().getView()));
        System.out.println("Semana:" + text(activity.findViewById(R.id.tv_week)));
        System.out.println(text(activity.findViewById(R.id.tv_update)));
        System.out.println("Mensagem: " + text(activity.findViewById(R.id.tv_message)));
        ListView list = (ListView) activity.findViewById(R.id.lv_menu);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            printMeal(list.getAdapter().getView(i, null, list), R.id.tv_day_of_week, R.id.tv_principal_food,
                    R.id.tv_vegetarian_food, R.id.tv_ingredients);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        View widget = widgets.getViewFor(widgets.createWidget(RUWidgetProvider.class, R.layout.host_widget));
        System.out.println("== Widget ==");
        printMeal(widget, R.id.widget_tv_weekday, R.id.widget_tv_principal_food,
                R.id.widget_tv_vegetarian_food, R.id.widget_tv_ingredients);
    }

    private static void printMeal(View view, int day, int principal, int vegetarian, int ingredients) {
        System.out.println("-- " + text(view.findViewById(day)) + ": " + text(view.findViewById(principal))
                + " | Vegano: " + text(view.findViewById(vegetarian)));
        System.out.println("   " + text(view.findViewById(ingredients)).replace("\n", ", "));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
