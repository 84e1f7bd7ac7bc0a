/*
 * Tests that RUTableMenu finds the menu table among other tables on a page and assigns columns by
 * their headers.
 */
package evbevan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class RUTableMenuTest {
    /**
     * A one-cell table that mentions both lunch and dinner, which must not be taken as the menu.
     */
    private static final String NOTICE = "<table><tr><td>Horário do dia: almoço e jantar</td></tr></table>";

    @Test
    public void menuTableIsChosenAmongNoticesWithItsColumnsInEitherOrder() {
        // The notice comes first, so a parse that simply took the first table would fail here.
        RUTableMenu table = new RUTableMenu(page(NOTICE + menuTable(5)));

        // menuTable puts dinner before lunch, yet lunch still reads "Almoço", so columns are
        // matched by header, not by position.
        assertEquals("Almoço um", table.getLunch(Configuration.DayOfTheWeek.MONDAY).getCarnivorous());
        assertEquals("Jantar um", table.getDinner(Configuration.DayOfTheWeek.MONDAY).getCarnivorous());
        assertEquals("Jantar cinco", table.getDinner(Configuration.DayOfTheWeek.FRIDAY).getCarnivorous());
    }

    @Test
    public void tableWithoutFiveDaysThrows() {
        // With only four day rows, reading Friday runs past the rows and construction throws.
        assertThrows(IndexOutOfBoundsException.class, () -> new RUTableMenu(page(menuTable(4))));
    }

    /**
     * Dinner before lunch, one row a day.
     */
    private static String menuTable(int days) {
        // Names the days' dishes; more than five days would run past this array.
        String[] numbers = {"um", "dois", "três", "quatro", "cinco"};
        // A header row first, then one row per day with its index in the first cell.
        String html = "<table><tr><td>Dia</td><td>Jantar</td><td>Almoço</td></tr>";
        for (int i = 0; i < days; i++)
            html += "<tr><td>" + i + "</td><td><p>Jantar " + numbers[i] + "</p></td><td><p>Almoço " + numbers[i] + "</p></td></tr>";
        return html + "</table>";
    }

    private static Element page(String tables) {
        return Jsoup.parse(tables).body();
    }
}
