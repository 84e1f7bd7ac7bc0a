/*
 * Tests how RUMenu splits one menu cell into the main dish, the vegan dish and the ingredient
 * list.
 */
package evbevan.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.jsoup.Jsoup;
import org.junit.Test;

public class RUMenuTest {

    @Test
    public void twoParagraphsGiveTheMainAndTheVeganDish() {
        // Covers ingredient cleanup: a leading ':' and a trailing '.' or ';' are dropped, and the
        // blank item is left out.
        RUMenu menu = meal("<p>Frango assado.</p><p>Vegano: Almôndega de soja</p>"
                + "<ul><li>:Arroz.</li><li> </li><li>Feijão;</li></ul>");

        assertEquals("Frango assado", menu.getCarnivorous());
        assertEquals("Almôndega de soja", menu.getVegan());
        assertArrayEquals(new String[]{"Arroz", "Feijão"}, menu.getIngredients());
    }

    @Test
    public void oneParagraphIsSplitAtTheKeyword() {
        // With one paragraph, the leading "--" is dropped and the text is split at "Vegetariano:",
        // just as "Vegano:" is used above.
        RUMenu menu = meal("<p>-- Frango assado Vegetariano: Soja</p>");
        assertEquals("Frango assado", menu.getCarnivorous());
        assertEquals("Soja", menu.getVegan());
        // A cell without a list gives an empty array, not null.
        assertEquals(0, menu.getIngredients().length);

        RUMenu noKeyword = meal("<p>Feijoada</p>");
        assertEquals("Feijoada", noKeyword.getCarnivorous());
        // Without a keyword the whole text is the main dish and the vegan dish is an empty string.
        assertEquals("", noKeyword.getVegan());
    }

    private static RUMenu meal(String cell) {
        // The cell is wrapped in a table because HTML parsing drops a td that stands outside one.
        return new RUMenu(Jsoup.parse("<table><tr><td>" + cell + "</td></tr></table>").getElementsByTag("td").first());
    }
}
