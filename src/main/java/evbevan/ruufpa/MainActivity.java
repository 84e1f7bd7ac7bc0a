/*
 * Picks at start between redrawing the week stored on the phone and fetching a fresh one from the
 * site, based on the skip setting and on whether a stored menu exists. A fetch runs on a worker
 * thread and passes the menu and message back to the UI thread. There showUpdate compares them
 * with the stored copies, may raise notice dialogs, saves them with the update's date and time,
 * and redraws. Drawing reads the static Configuration.table and Configuration.week, so these must
 * be loaded or assigned before showWeek runs.
 */
package evbevan.ruufpa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

import evbevan.core.Configuration;
import evbevan.core.RUDateTime;
import evbevan.core.RUMenuAdapter;
import evbevan.core.RUTableMenu;
import evbevan.core.Setting;

/**
 * Main screen: the week's menu, one row a weekday, with the week range, the last update's time
 * and the restaurant's message.
 */
public class MainActivity extends AppCompatActivity {

    //Views
    private TextView tv_week, tv_update, tv_message;
    private ListView lv_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, Configuration.APPID);

        tv_week = findViewById(R.id.tv_week);
        tv_update = findViewById(R.id.tv_update);
        tv_message = findViewById(R.id.tv_message);
        lv_menu = findViewById(R.id.lv_menu);

        // Every row starts on dinner from DINNER_THRESHOLD o'clock on.
        if (isOn(Setting.isDinnerAvailable(this) ? Setting.loadDinner(this) : null)
                && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= Configuration.DINNER_THRESHOLD)
            Configuration.setAllDinner();

        // With skip on and a stored menu, no request reaches the site and the stored message is
        // shown instead. In every other case, including a first run with nothing stored, update
        // fetches both.
        if (isOn(Setting.isSkipAvailable(this) ? Setting.loadSkip(this) : null)
                && Configuration.isMenuFileAvailable(this)) {
            showStoredWeek();
            // A null argument makes showMessage fall back to the message stored by an earlier
            // update.
            showMessage(null);
        } else {
            update();
        }
    }

    /**
     * Reapplies the stored background every time the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Setting.isBGAvailable(this))
            Configuration.setBackGroundColor(findViewById(R.id.layout_main), Integer.valueOf(Setting.loadBG(this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each handled item returns true to consume the tap; anything else goes to the
            // superclass.
            case R.id.action_refresh: update(); return true;
            case R.id.action_whole_table: showWholeTable(); return true;
            case R.id.action_settings: startActivity(new Intent(this, SettingsActivity.class)); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the site for the message and the week off the UI thread, then shows what came back.
     * The menu is fetched last, so showToast reports its outcome.
     */
    private void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is fetched before the menu, so Configuration.getMessage holds the
                // menu fetch's outcome when showToast reads it.
                final String message = Configuration.loadMessageFromSite();
                final RUTableMenu menu = Configuration.getRUMenuFromSite();
                // Views may only be touched on the main thread, so the results are posted there;
                // they are final so the inner Runnable can capture them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdate(menu, message);
                    }
                });
            }
        }).start();
    }

    /**
     * A null menu or message means that fetch failed; whatever is stored then stays on screen.
     */
    private void showUpdate(RUTableMenu menu, String message) {
        boolean stored = Configuration.isMenuFileAvailable(this);

        if (menu != null) {
            // The stored copy is loaded into Configuration.table before the assignment and save
            // below. Loading it afterwards would replace the fresh table with the old one.
            if (isOn(Setting.isMenuAvailable(this) ? Setting.loadMenu(this) : null) && stored) {
                Configuration.loadRUMenuFromPhone(this);
                if (!Configuration.areEquals(Configuration.table, menu))
                    notice(R.string.menu_changed);
            }
            Configuration.table = menu;
            Configuration.saveMenu(menu, this);
            // Saves Configuration.week as it stands; showWeek below reads the same field.
            Configuration.saveWeekDate(Configuration.week, this);
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1. For example, day 3 of the twelfth
            // month at 9:05 is stored as "03/12/2026" and "09:05"; the year is not padded.
            Configuration.saveDateTime(new RUDateTime(
                    RUDateTime.format(c.get(Calendar.DAY_OF_MONTH)) + "/" + RUDateTime.format(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR),
                    RUDateTime.format(c.get(Calendar.HOUR_OF_DAY)) + ":" + RUDateTime.format(c.get(Calendar.MINUTE))), this);
            showWeek();
        } else if (stored) {
            showStoredWeek();
        }
        // The toast is shown after success and after failure alike.
        Configuration.showToast(this);

        if (message != null) {
            // The notice needs the setting on and an earlier message on file. The new message is
            // saved only afterwards, so the comparison still sees the older one.
            if (isOn(Setting.isMessageAvailable(this) ? Setting.loadMessage(this) : null) && isMessageFileAvailable()
                    && !Configuration.areMessagesEqual(message, Configuration.loadMessageFromPhone(this)))
                notice(R.string.new_message);
            Configuration.saveMessage(message, this);
        }
        showMessage(message);
    }

    private void showStoredWeek() {
        // Both loads fill the static fields that showWeek reads.
        Configuration.loadRUMenuFromPhone(this);
        Configuration.loadWeekRangeFromPhone(this);
        showWeek();
    }

    /**
     * Shows the given message, or the stored one when there is none. A message is "title#text".
     */
    private void showMessage(String message) {
        if (message == null && isMessageFileAvailable())
            message = Configuration.loadMessageFromPhone(this);
        // For example, "Aviso#Texto" is shown as "Aviso" and "Texto" on two lines.
        if (message != null)
            tv_message.setText(message.replace('#', '\n'));
    }

    private void showWeek() {
        // A new adapter is built on each call and given only the context.
        lv_menu.setAdapter(new RUMenuAdapter(this));
        // With no week loaded or fetched, the range text keeps its previous value.
        if (Configuration.week != null)
            tv_week.setText(Configuration.week.getRange());
        RUDateTime dateTime = Configuration.loadDateTime(this);
        // The stored "14/12/2026\n08:00" is shown as "14/12/2026 08:00" inside the last_update
        // string.
        if (dateTime != null)
            tv_update.setText(getString(R.string.last_update, dateTime.toString().replace("\n", " ")));
    }

    private void showWholeTable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String table = Configuration.loadWholeRUTableFromSite();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null table means the fetch failed, and showToast reports the reason
                        // that Configuration recorded.
                        if (table == null) {
                            Configuration.showToast(MainActivity.this);
                            return;
                        }
                        WebView webView = new WebView(MainActivity.this);
                        // The fetched HTML is loaded as UTF-8 text with no base URL.
                        webView.loadDataWithBaseURL(null, table, "text/html", "UTF-8", null);
                        new AlertDialog.Builder(MainActivity.this).setView(webView)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                });
            }
        }).start();
    }

    private void notice(int text) {
        // Each call opens its own dialog, so a changed menu and a new message give two dialogs.
        new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    private boolean isMessageFileAvailable() {
        // Only checks that the file exists in the app's private files directory; nothing is read.
        return getFileStreamPath(Configuration.MESSAGE_FILE_NAME).exists();
    }

    /**
     * Settings are stored as "1" (on) or "0"; a setting never stored (null) is off.
     */
    private static boolean isOn(String setting) {
        // Calling equals on the literal keeps a null setting from throwing.
        return "1".equals(setting);
    }
}
