/*
 * Robolectric tests that start MainActivity against TestSite's loopback server, against a week
 * stored on the phone, or against both. They check the screen, the stored files, the settings'
 * effects, the notice dialogs and the options menu. Configuration's static state is shared across
 * tests, so each test resets the lunch/dinner choices first and restores the time zone and stops
 * the server afterwards.
 */
package evbevan.ruufpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

import evbevan.core.Configuration;
import evbevan.core.RUMenu;
import evbevan.core.RUTableMenu;
import evbevan.core.Setting;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void lunchFirst() {
        // 0 shows lunch; a row left on dinner by an earlier test would change the dishes these
        // tests expect.
        Arrays.fill(Configuration.LUNCHORDINNER, 0);
    }

    @After
    public void stopSite() {
        TestSite.stop();
        // setHour replaces the default time zone, so it must be restored for later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsAndStoresTheWeekFromTheSite() throws Exception {
        TestSite.start();
        MainActivity activity = startAndWait();

        assertEquals("Cardápio atualizado com sucesso.", latestToast());
        assertEquals(" 14/12 à 18/12", text(activity, R.id.tv_week));
        assertTrue(text(activity, R.id.tv_update).startsWith("Atualizado em "));
        // The site's message arrives as "title#text", and '#' becomes a line break on screen.
        assertEquals("Recesso de fim de ano\nO RU fecha de 21/12 a 08/01. Bom apetite!", text(activity, R.id.tv_message));
        View monday = row(activity, 0);
        assertEquals("Frango assado", text(monday, R.id.tv_principal_food));
        assertEquals("Almôndega de soja", text(monday, R.id.tv_vegetarian_food));
        assertEquals("Arroz\nFeijão\nSalada de alface", text(monday, R.id.tv_ingredients));
        // Tapping the dinner image switches that row to dinner.
        monday.findViewById(R.id.img_dinner).performClick();
        assertEquals("Sopa de legumes", text(monday, R.id.tv_principal_food));
        // Today's row gets a dark background; on a weekend todayIndex picks Monday.
        assertEquals(Color.rgb(40, 40, 40), ((ColorDrawable) row(activity, TestSite.todayIndex()).getBackground()).getColor());

        // Clearing the table proves that Friday's dish is read back from the saved file.
        Configuration.table = null;
        Configuration.loadRUMenuFromPhone(context);
        assertEquals("Vatapá", Configuration.table.getLunch(Configuration.DayOfTheWeek.FRIDAY).getCarnivorous());
        Configuration.loadWeekRangeFromPhone(context);
        assertEquals(" 14/12 à 18/12", Configuration.week.getRange());
        // The saved date and time are two lines in the form dd/MM/yyyy and HH:mm.
        assertTrue(Configuration.loadDateTime(context).toString().matches("\\d\\d/\\d\\d/\\d{4}\n\\d\\d:\\d\\d"));
    }

    @Test
    public void siteUnreachableShowsTheStoredWeek() throws Exception {
        // The server is never started, so every fetch fails and the stored week must be shown.
        TestSite.storeWeek(context);
        MainActivity activity = startAndWait();

        assertEquals("Verifique sua conexão com a internet.", latestToast());
        assertEquals("Frango assado", text(row(activity, 0), R.id.tv_principal_food));
        assertEquals(" 14/12 à 18/12", text(activity, R.id.tv_week));
        // The stored date and time are joined by a space.
        assertEquals("Atualizado em 14/12/2026 08:00", text(activity, R.id.tv_update));

        shadowOf(activity).clickMenuItem(R.id.action_whole_table);
        // The whole-table fetch fails as well, which shows a second toast.
        TestSite.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Verifique sua conexão com a internet.", latestToast());
    }

    @Test
    public void skipDinnerAndColourSettingsTakeEffect() throws Exception {
        TestSite.start();
        // The site is running, but with skip on it should get no requests until a refresh.
        TestSite.storeWeek(context);
        Setting.saveSkip(context, "1");
        Setting.saveDinner(context, "1");
        Setting.saveBG(context, "2");

        // The dinner setting is on but the hour is one short of the threshold, so lunch is shown.
        TestSite.setHour(Configuration.DINNER_THRESHOLD - 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Frango assado", text(row(activity, 0), R.id.tv_principal_food));
        assertEquals(context.getResources().getColor(R.color.p1),
                ((ColorDrawable) activity.findViewById(R.id.layout_main).getBackground()).getColor());

        TestSite.setHour(Configuration.DINNER_THRESHOLD);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Sopa de legumes", text(row(activity, 0), R.id.tv_principal_food));
        // Gives any stray fetch thread time to reach the site before the count is checked.
        Thread.sleep(200);
        assertEquals(0, TestSite.requests);

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestSite.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // A refresh asks for the message and the menu, which makes two requests.
        assertEquals(2, TestSite.requests);
    }

    @Test
    public void noticesPointOutAChangedMenuAndANewMessage() throws Exception {
        TestSite.start();
        Setting.saveMenu(context, "1");
        Setting.saveMessage(context, "1");
        TestSite.storeWeek(context);
        Configuration.saveMessage("Recesso de fim de ano#O RU fecha de 21/12 a 08/01. Bom apetite!", context);
        // The stored week and message match the site's, so no notice is raised.
        startAndWait();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        RUTableMenu changed = TestSite.storeWeek(context);
        // Row 2, column 1 is Wednesday's dinner, which makes the stored week differ from the
        // site's.
        changed.setMenu(2, 1, new RUMenu("Outro prato", "", new String[]{"Arroz"}));
        Configuration.saveMenu(changed, context);
        Configuration.saveMessage("Aviso antigo#Sem novidades", context);
        startAndWait();
        // The menu notice is raised before the message notice, matching the order in showUpdate.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("O cardápio desta semana mudou.", dialogText(ShadowDialog.getShownDialogs().get(0)));
        assertEquals("Há uma nova mensagem do RU.", dialogText(ShadowDialog.getShownDialogs().get(1)));
    }

    @Test
    public void optionsMenuOpensTheSettingsAndTheWholeTable() throws Exception {
        TestSite.start();
        MainActivity activity = startAndWait();

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_whole_table);
        TestSite.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // A view set on the dialog sits inside appcompat's custom frame, and the web view is its
        // first child.
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        String table = shadowOf((WebView) custom.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(table.contains("Cardápio de 14 à 18/12"));
        assertTrue(table.contains("Frango assado"));
    }

    /**
     * Opens the main screen and waits for its update to report with a toast.
     */
    private static MainActivity startAndWait() throws InterruptedException {
        // The count is taken before starting, so only a toast from this activity ends the wait.
        int toasts = ShadowToast.shownToastCount();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once a new toast appears, or when idleUntil stops trying.
        TestSite.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static View row(MainActivity activity, int day) {
        ListView list = (ListView) activity.findViewById(R.id.lv_menu);
        return list.getAdapter().getView(day, null, list);
    }

    private static String dialogText(Dialog dialog) {
        return text(dialog.findViewById(android.R.id.message));
    }

    private static String text(MainActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
