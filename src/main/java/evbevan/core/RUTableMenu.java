/*
 * Parses the restaurant's weekly menu page into a grid of RUMenu objects, one row per weekday,
 * with column 0 for lunch and column 1 for dinner. The parsing constructor picks the menu table
 * among the page's tables, finds which header cells hold lunch and dinner, then builds a RUMenu
 * from the matching cell of each of the next five rows. getLunch and getDinner map a weekday to a
 * grid row. The empty constructor with setMenu fills the grid by hand, and getTable returns the
 * HTML of the whole menu table.
 */
package evbevan.core;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RUTableMenu {
    private final RUMenu[][] table;
    private int numTable;
    private int col_lunch, col_dinner;

    public RUTableMenu(Element e) throws InstantiationError, IndexOutOfBoundsException{
        // Every cell is null until filled.
        table = new RUMenu[Configuration.ROWS][Configuration.COLUMNS];

        Elements tables = e.getElementsByTag("table");
        // numTable keeps its default 0 when no table matches, so the first table is used then.
        findCorrectTable(tables);

        Elements lines = tables.get(numTable).getElementsByTag("tr");
        findColsOfLunchAndDinner(lines);
        convertRowsToMenu(lines);
    }
    
    /**
     * Picks the first table whose text has "dia", "almoço" and "jantar" but none of the excluded
     * words.
     */
    private void findCorrectTable(Elements tables){
        for(int i = 0; i < tables.size(); i++){
            String text = tables.get(i).text().toLowerCase();
            if(text.contains("dia") && text.contains("almoço") && text.contains("jantar") && !text.contains("cardápio") &&
                    !text.contains("bom") && !text.contains("horário") && !text.contains("aluno") && 
                    !text.contains("restaurante") && !text.contains("visitantes")){
                numTable = i;
                break;
            }
        }
    }
    
    public RUTableMenu(){
        table = new RUMenu[Configuration.ROWS][Configuration.COLUMNS];
    }

    public RUMenu getLunch(Configuration.DayOfTheWeek dayOfWeek){
        switch (dayOfWeek){
            case MONDAY: return table[0][0];
            case TUESDAY: return table[1][0];
            case WEDNESDAY: return table[2][0];
            case THURSDAY: return table[3][0];
            case FRIDAY: return table[4][0];
            // Other enum values give null, as does any cell not yet filled.
            default: return null;
        }
    }

    public RUMenu getDinner(Configuration.DayOfTheWeek dayOfWeek){
        switch (dayOfWeek){
            case MONDAY: return table[0][1];
            case TUESDAY: return table[1][1];
            case WEDNESDAY: return table[2][1];
            case THURSDAY: return table[3][1];
            case FRIDAY: return table[4][1];
            default: return null;
        }
    }
    
    /**
     * Reads only the header row: the index of the td containing "almoço" becomes col_lunch, and of
     * one containing "jantar" col_dinner. A later match overwrites an earlier one, and a column
     * not found stays 0.
     */
    private void findColsOfLunchAndDinner(Elements lines){
        Element labels_line = lines.get(0);
        Elements tds = labels_line.getElementsByTag("td");
        for(int i = 0; i < tds.size(); i++){
            String text = tds.get(i).text().trim().toLowerCase();
            if(text == null || text.isEmpty()) continue;
            if(text.contains("almoço"))
                col_lunch = i;
            else if(text.contains("jantar"))
                col_dinner = i;
        }
    }
    
    /**
     * Table rows 1 to 5 become grid rows 0 to 4; fewer than six tr rows, or a row with fewer cells
     * than a column index, throws IndexOutOfBoundsException.
     */
    private void convertRowsToMenu(Elements lines){
        Element first_row = lines.get(1);
        Elements tds = first_row.getElementsByTag("td");
        table[0][0] = new RUMenu(tds.get(col_lunch));
        table[0][1] = new RUMenu(tds.get(col_dinner));

        Element second_row = lines.get(2);
        tds = second_row.getElementsByTag("td");
        table[1][0] = new RUMenu(tds.get(col_lunch));
        table[1][1] = new RUMenu(tds.get(col_dinner));

        Element third_row = lines.get(3);
        tds = third_row.getElementsByTag("td");
        table[2][0] = new RUMenu(tds.get(col_lunch));
        table[2][1] = new RUMenu(tds.get(col_dinner));

        Element forth_row = lines.get(4);
        tds = forth_row.getElementsByTag("td");
        table[3][0] = new RUMenu(tds.get(col_lunch));
        table[3][1] = new RUMenu(tds.get(col_dinner));

        Element fifth_row = lines.get(5);
        tds = fifth_row.getElementsByTag("td");
        table[4][0] = new RUMenu(tds.get(col_lunch));
        table[4][1] = new RUMenu(tds.get(col_dinner));
    }

    public void setMenu(int row, int col, RUMenu menu){
        table[row][col] = menu;
    }
    
    private static int findWholetableNumber(Elements e_tables){
        for(int i = 0; i < e_tables.size(); i++){
            String text = e_tables.get(i).text().toLowerCase();
            // Needs both "almoço de" and "jantar de" and rejects any table mentioning "portal".
            if(text.contains("almoço de") && text.contains("jantar de") && !text.contains("portal"))
                return i;
        }
        // Nenhuma tabela encontrada: usa a primeira.
        return 0; 
    }
    
    public static String getTable(Element e){
        Elements e_tables = e.getElementsByTag("table");
        int numTable = findWholetableNumber(e_tables);
        // With no table on the page at all, get(0) throws IndexOutOfBoundsException.
        return e_tables.get(numTable).toString();
    }
}
