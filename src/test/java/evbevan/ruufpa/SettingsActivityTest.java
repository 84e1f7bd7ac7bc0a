/*
 * Tests that SettingsActivity writes its four check boxes and its colour choice to Setting. It
 * also checks that the colour is painted at once and again on resume.
 */
package evbevan.ruufpa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import evbevan.core.Setting;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * This order matches the order of the values returned by stored: skip, dinner, menu and
     * message.
     */
    private static final int[] BOXES = {R.id.cb_start_app, R.id.cb_meal, R.id.cb_compare_menus, R.id.cb_compare_msg};

    @Test
    public void checkBoxesAreStoredAndShownAgain() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Nothing is stored at first, so each click checks its box and stores "1".
        for (int box : BOXES) ((CheckBox) activity.findViewById(box)).performClick();
        assertArrayEquals(new String[]{"1", "1", "1", "1"}, stored(activity));

        // A new screen shows the stored state, and a second click on each box stores "0".
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int box : BOXES) {
            CheckBox checkBox = (CheckBox) again.findViewById(box);
            assertTrue(checkBox.isChecked());
            checkBox.performClick();
        }
        assertArrayEquals(new String[]{"0", "0", "0", "0"}, stored(again));
    }

    @Test
    public void pickedColourIsStoredAndPainted() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.rb_c4)).performClick();

        // Button rb_c4 stores "3", which paints R.color.p2.
        assertEquals("3", Setting.loadBG(activity));
        assertEquals(activity.getResources().getColor(R.color.p2), background(activity));
    }

    @Test
    public void storedColourIsAppliedOnResume() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Setting.saveBG(controller.get(), "4");
        // The value is saved directly, and pausing then resuming reapplies it: "4" paints
        // R.color.p3.
        controller.pause().resume();

        assertEquals(controller.get().getResources().getColor(R.color.p3), background(controller.get()));
    }

    private static String[] stored(Context context) {
        return new String[]{Setting.loadSkip(context), Setting.loadDinner(context),
                Setting.loadMenu(context), Setting.loadMessage(context)};
    }

    private static int background(SettingsActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.layout_settings).getBackground()).getColor();
    }
}
