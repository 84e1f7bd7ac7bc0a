/*
 * Robolectric tests of Configuration's save-and-load round trip, of its message comparison, and of
 * the reason it records when a site fetch fails. The tests work on Configuration's static table
 * and week fields, and each test stops TestSite afterwards so the port is free for the next one.
 */
package evbevan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import junit.framework.ComparisonFailure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import evbevan.ruufpa.TestSite;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopSite() {
        TestSite.stop();
    }

    @Test
    public void storedWeekReadsBackEqual() throws Exception {
        RUTableMenu table = TestSite.storeWeek(context);
        // Row 1 and column 0 are Tuesday's lunch, as the getLunch check below shows. An empty
        // vegan dish checks that an empty field survives saving and loading.
        table.setMenu(1, 0, new RUMenu("Carne moída", "", new String[]{"Arroz", "Farofa"}));
        Configuration.saveMenu(table, context);

        Configuration.loadRUMenuFromPhone(context);
        // The table loaded from the file is a separate object, so equality here comes from
        // contents.
        assertTrue(Configuration.areEquals(table, Configuration.table));
        assertEquals("", Configuration.table.getLunch(Configuration.DayOfTheWeek.TUESDAY).getVegan());
        // Changing a single ingredient makes the tables differ, so ingredients take part in the
        // comparison.
        table.setMenu(1, 0, new RUMenu("Carne moída", "", new String[]{"Arroz", "Feijão"}));
        assertFalse(Configuration.areEquals(table, Configuration.table));

        // Clearing the field first proves that the range is read back from the stored file.
        Configuration.week = null;
        Configuration.loadWeekRangeFromPhone(context);
        assertEquals(" 14/12 à 18/12", Configuration.week.getRange());
    }

    @Test
    public void messagesDifferOnlyWhenBothHaveTwoParts() {
        assertTrue(Configuration.areMessagesEqual("Aviso#Texto", "Aviso#Texto"));
        assertFalse(Configuration.areMessagesEqual("Aviso#Texto", "Aviso#Outro"));
        // "Aviso" has no '#' part, so against a two-part message it counts as equal.
        assertTrue(Configuration.areMessagesEqual("Aviso", "Aviso#Outro"));
        // A null first message raises junit's ComparisonFailure instead of returning false.
        assertThrows(ComparisonFailure.class, () -> Configuration.areMessagesEqual(null, "Aviso#Texto"));
    }

    @Test
    public void failedFetchesTellTheUserWhy() throws Exception {
        // No server is listening yet, so the connection fails and the connection message is
        // recorded.
        assertNull(Configuration.getRUMenuFromSite());
        assertEquals("Verifique sua conexão com a internet.", Configuration.getMessage());

        TestSite.start();
        // The site answers every request, but with status 500.
        TestSite.status = 500;
        assertNull(Configuration.getRUMenuFromSite());
        assertEquals("O site do RU não está funcionando. Tente mais tarde.", Configuration.getMessage());
        Configuration.showToast(context);
        // showToast shows exactly the message recorded by the last fetch.
        assertEquals(Configuration.getMessage(), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        TestSite.status = 200;
        TestSite.page = "<html><body><p>Cardápio em breve</p></body></html>";
        // A page that loads but has no menu table gives the formatting message.
        assertNull(Configuration.getRUMenuFromSite());
        assertEquals("Houve um problema ao formatar o cardápio. Tente mais tarde.", Configuration.getMessage());
    }
}
