/*
 * Tests how RUDateWeek finds the Monday-to-Friday range of a page: from the menu title, or else
 * from a date elsewhere in the table, or from today. Fallback expectations are built with weekOf
 * from the current year, so the assertions hold whatever day they run.
 */
package evbevan.core;

import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.jsoup.Jsoup;
import org.junit.Test;

public class RUDateWeekTest {
    private static final String PRICES = "<p>Almoço de 11h às 14h e jantar de 17h às 19h: aluno, funcionário, visitante</p>";

    @Test
    public void weekIsReadFromTheMenuTitle() throws Exception {
        // A title that gives only the end month takes that month for the start too; ranges start
        // with a space.
        assertEquals(" 14/12 à 18/12", week("<table><tr><td><p>Cardápio de 14 à 18/12</p>" + PRICES + "</td></tr></table>"));
        assertEquals(" 14/12 à 18/12", week("<table><tr><td><p>Cardápio de 14/12 à 18/12</p>" + PRICES + "</td></tr></table>"));
    }

    @Test
    public void laterFallBacksTakeTheWeekAroundADate() throws Exception {
        LocalDate today = LocalDate.now();
        // The table holds "01/09" in its header and "15/09" in a later cell, and the expected week
        // is the one around 15/09.
        assertEquals(weekOf(today.withMonth(9).withDayOfMonth(15)), week("<table><tr><td>Dia 01/09</td><td>Almoço</td>"
                + "<td>Jantar</td></tr><tr><td><p>Semana de 15/09</p><p>Mais informações</p></td></tr></table>"));
        // A weekday cell with "10/03" gives the week around 10 March of the current year.
        assertEquals(weekOf(today.withMonth(3).withDayOfMonth(10)), week("<table><tr><td>Segunda-feira 10/03</td></tr></table>"));
        // Without any date, or without a table, the current week is expected.
        assertEquals(weekOf(LocalDate.now()), week("<table><tr><td>Sem data</td></tr></table>"));
        assertEquals(weekOf(LocalDate.now()), week("<p>Sem tabela</p>"));
    }

    private static String week(String html) throws Exception {
        return new RUDateWeek(Jsoup.parse(html).body()).getRange();
    }

    /**
     * Monday to Friday around the day; a Sunday belongs to the week after it.
     */
    private static String weekOf(LocalDate day) {
        // For example, a Sunday the 14th gives Monday the 15th. A Wednesday the 10th or a Saturday
        // the 13th both give Monday the 8th and " 08/12 à 12/12" in December.
        LocalDate monday = day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day.with(DayOfWeek.MONDAY);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM");
        return " " + monday.format(format) + " à " + monday.plusDays(4).format(format);
    }
}
