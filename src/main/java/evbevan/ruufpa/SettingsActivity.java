/*
 * Runs a settings screen whose four checkboxes and five-button radio group mirror values stored
 * through Setting. onCreate first binds the views and applies the shared font, then restores the
 * stored values into them, and only then attaches listeners. Each checkbox change stores "1" or
 * "0". A radio change stores the checked button's child index and recolours the root layout, which
 * onResume also does. The screen also loads a banner ad and an interstitial ad, and shows the
 * interstitial as soon as it has loaded.
 */
package evbevan.ruufpa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import evbevan.core.Configuration;
import evbevan.core.Setting;

public class SettingsActivity extends AppCompatActivity {

    //Views
    private TextView tv_msg1, tv_msg2, tv_msg3;
    private AppCompatCheckBox cb_skip, cb_dinner, cb_diff_menu, cb_diff_msg;
    private RadioGroup rg_bg;
    private AppCompatRadioButton rb_c1, rb_c2, rb_c3, rb_c4, rb_c5;

    //Ads
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_settings);

        //Init components
        initComponents();

        //Restore settings
        loadSettings();

        //Add listeners
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored background each time the screen comes to the front, so the colour
        // matches the saved choice.
        setBG();
    }

    /**
     * Each text-bearing view gets Configuration's typeface. The radio group itself shows no text,
     * so it only has its reference stored.
     */
    private void initComponents() {
        tv_msg1 = findViewById(R.id.txt_msg1);
        tv_msg1.setTypeface(Configuration.getFont());

        tv_msg2 = findViewById(R.id.txt_msg2);
        tv_msg2.setTypeface(Configuration.getFont());

        tv_msg3 = findViewById(R.id.txt_msg3);
        tv_msg3.setTypeface(Configuration.getFont());

        cb_skip = findViewById(R.id.cb_start_app);
        cb_skip.setTypeface(Configuration.getFont());

        cb_dinner = findViewById(R.id.cb_meal);
        cb_dinner.setTypeface(Configuration.getFont());

        cb_diff_menu = findViewById(R.id.cb_compare_menus);
        cb_diff_menu.setTypeface(Configuration.getFont());

        cb_diff_msg = findViewById(R.id.cb_compare_msg);
        cb_diff_msg.setTypeface(Configuration.getFont());

        rg_bg = findViewById(R.id.rg_1);

        rb_c1 = findViewById(R.id.rb_c1);
        rb_c1.setTypeface(Configuration.getFont());
        rb_c2 = findViewById(R.id.rb_c2);
        rb_c2.setTypeface(Configuration.getFont());
        rb_c3 = findViewById(R.id.rb_c3);
        rb_c3.setTypeface(Configuration.getFont());
        rb_c4 = findViewById(R.id.rb_c4);
        rb_c4.setTypeface(Configuration.getFont());
        rb_c5 = findViewById(R.id.rb_c5);
        rb_c5.setTypeface(Configuration.getFont());

        //Admob
        mAdView = findViewById(R.id.adView_settings);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The interstitial is shown from onAdLoaded, so it appears whenever loading finishes
        // rather than at a fixed point in the screen's flow.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }

    /**
     * A view is changed only when Setting reports a stored value; otherwise the checkbox keeps its
     * layout default. A stored "1" checks the box, and any other string leaves it unchecked.
     */
    private void loadSettings() {
        if(Setting.isSkipAvailable(this)) {
            String skip = Setting.loadSkip(this);
            cb_skip.setChecked(skip.equals("1"));
        }

        if(Setting.isDinnerAvailable(this)) {
            String dinner = Setting.loadDinner(this);
            cb_dinner.setChecked(dinner.equals("1"));
        }

        if(Setting.isMenuAvailable(this)) {
            String menu = Setting.loadMenu(this);
            cb_diff_menu.setChecked(menu.equals("1"));
        }

        if(Setting.isMessageAvailable(this)) {
            String msg = Setting.loadMessage(this);
            cb_diff_msg.setChecked(msg.equals("1"));
        }

        if(Setting.isBGAvailable(this)) {
            // The stored string is a child position inside rg_bg, so "2" selects the group's third
            // child, and that child's id is what gets checked.
            int bg = Integer.valueOf(Setting.loadBG(this));
            RadioButton rb = (RadioButton)rg_bg.getChildAt(bg);
            rg_bg.check(rb.getId());
        } else {
            // With no stored colour the first button is checked. Listeners are not yet attached at
            // this point, so nothing is saved.
            rg_bg.check(R.id.rb_c1);
        }
    }

    /**
     * Must run after loadSettings, so that the restoring setChecked and check calls do not fire
     * these listeners and write the values straight back.
     */
    private void addListeners() {
        cb_skip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.saveSkip(SettingsActivity.this, isChecked ? "1":"0");
            }
        });

        cb_dinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.saveDinner(SettingsActivity.this, isChecked ? "1":"0");
            }
        });

        cb_diff_menu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.saveMenu(SettingsActivity.this, isChecked ? "1":"0");
            }
        });

        cb_diff_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.saveMessage(SettingsActivity.this, isChecked ? "1":"0");
            }
        });

        rg_bg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked view id back into a child position, which is the same form
                // loadSettings and setBG read; checking the third button saves "2".
                Setting.saveBG(SettingsActivity.this, String.valueOf(rg_bg.indexOfChild(rg_bg.findViewById(checkedId))));
                // The background is recoloured at once, because onResume does not run while the
                // user stays on this screen.
                setBG();
            }
        });
    }

    /**
     * Paints the root layout with the stored colour index. If none is stored, the layout is left
     * as it is.
     */
    private void setBG() {
        if(Setting.isBGAvailable(this)) {
            int bg = Integer.valueOf(Setting.loadBG(this));
            Configuration.setBackGroundColor(findViewById(R.id.layout_settings), bg);
        }
    }
}
