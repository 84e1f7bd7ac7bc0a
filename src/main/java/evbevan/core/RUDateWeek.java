/*
 * Works out the Monday-to-Friday range of the menu week as day/month strings, built either from
 * two stored strings or from the menu page body. The body constructor tries up to four strategies
 * in order and stops once all four day and month fields are set. The first reads a "Cardápio de X
 * à Y" heading in a table chosen by keywords. The second and third take the first dd/mm found in
 * another keyword-chosen table, and the last falls back to today's date. Each of the last three
 * widens a single date to its week through calcStartAndEndDates. numTable is shared state: each
 * table finder writes it and its caller reads it right afterwards.
 */
package evbevan.core;

import java.nio.charset.MalformedInputException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RUDateWeek {

    private String day1;
    private String day2;

    private String month1;
    private String month2;

    /**
     * Stays 0 when no table matches the keywords, so the first table on the page is used.
     */
    private int numTable;


    public RUDateWeek(String start, String end) {
        setStartDate(start);
        setEndDate(end);
    }

    public RUDateWeek(Element body) throws MalformedInputException {

        firstAttemptive(body);

        if (!isWeekDateValid()) {

            secondAttemptive(body);

            if (!isWeekDateValid()) {

                thirdAttemptive(body);

                if (!isWeekDateValid()) {

                    lastAttemptive();
                }
            }
        }

    }

    private void lastAttemptive() {

        Calendar c;

        c = Calendar.getInstance(); // Pega a data atual
        // Builds "d/m" from today; the month gets 1 added because Calendar months start at 0.
        calcStartAndEndDates(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH)+1));
    }

    private void thirdAttemptive(Element body) {

        Elements table;
        String tableStr;
        Matcher m;
        Pattern p;

        table = body.getElementsByTag("table");
        if (table.isEmpty()) return;

        findCorrectTableThirdAttemptive(table);

        // Lower-casing does not change digits, so the dd/mm match works the same on either case.
        tableStr = table.get(numTable).text().toLowerCase();
        p = Pattern.compile(Configuration.PATTERN_WEEK2);
        m = p.matcher(tableStr);

        if (m.find()) {

            calcStartAndEndDates(m.group(0));
        }
    }

    private void findCorrectTableThirdAttemptive(Elements table) {

        for(int i = 0; i < table.size(); i++) {

            String text = table.get(i).text().toLowerCase();
            if (text.contains("segunda-feira")
                    && !text.contains("portal")
                    && !text.contains("ufpa")
                    && !text.contains("restaurante")) {
                numTable = i;
                break;
            }
        }
    }

    private void secondAttemptive(Element body) {

        Elements table;
        Elements p;
        String tableStr;
        Matcher m;
        Pattern pattern = Pattern.compile(Configuration.PATTERN_WEEK2);

        table = body.getElementsByTag("table");
        if (table.isEmpty()) return;

        findCorrectTableSecondAttemptive(table);

        p = table.get(numTable).getElementsByTag("p");
        for(int i = 0; i < p.size(); i++) {

            tableStr = p.get(i).text();
            m = pattern.matcher(tableStr);

            if (m.find()) {

                calcStartAndEndDates(m.group(0));
                break;
            }
        }
    }

    private void findCorrectTableSecondAttemptive(Elements table) {

        for(int t = 0; t < table.size(); t++) {

            String text = table.get(t).text().toLowerCase();
            if (text.contains("dia")
                    && text.contains("almoço")
                    && text.contains("jantar")
                    && text.contains("mais informações")
                    && !text.contains("portal")) {

                numTable = t;
                break;
            }
        }
    }

    /**
     * Example: for "14/03" falling on a Wednesday (DAY_OF_WEEK 4), d1 = 4 - 2 = 2 and d2 = 6 - 4 =
     * 2, so the range is 12/03 to 16/03. A Sunday gives d1 = -1 and d2 = 5, so the range is the
     * following Monday to Friday. The year comes from the current calendar.
     */
    private void calcStartAndEndDates(String date) {

        int d1;
        int d2;
        String[] dates;
        Calendar cDate;
        Calendar cDate1;
        Calendar cDate2;

        dates = date.split("/");
        cDate = Calendar.getInstance();
        cDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[0]));
        cDate.set(Calendar.MONTH, Integer.parseInt(dates[1])-1);

        d1 = cDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY; // dias desde a segunda-feira
        d2 = (Calendar.FRIDAY - cDate.get(Calendar.DAY_OF_WEEK)); // dias até a sexta-feira

        cDate2 = Calendar.getInstance();
        cDate1 = Calendar.getInstance();
        // Shifting DAY_OF_YEAR rather than DAY_OF_MONTH lets the week cross a month boundary, such
        // as 30/03 to 03/04.
        cDate1.set(Calendar.DAY_OF_YEAR, cDate.get(Calendar.DAY_OF_YEAR) + d2);
        cDate2.set(Calendar.DAY_OF_YEAR, cDate.get(Calendar.DAY_OF_YEAR) - d1);
        setEndDate(RUDateTime.format(cDate1.get(Calendar.DAY_OF_MONTH)) + "/" + RUDateTime.format(cDate1.get(Calendar.MONTH)+1));
        setStartDate(RUDateTime.format(cDate2.get(Calendar.DAY_OF_MONTH)) + "/" + RUDateTime.format(cDate2.get(Calendar.MONTH)+1));
    }

    private boolean isWeekDateValid() {

        return day1 != null && day2 != null && month1 != null && month2 != null;
    }

    private void firstAttemptive(Element body) {

        Elements table;
        Elements p;
        String tableStr;
        Matcher m;
        Pattern pattern = Pattern.compile(Configuration.PATTERN_WEEK1);

        table = body.getElementsByTag("table");
        if (table.isEmpty()) return;

        findCorrectTableFirstAttemptive(table);

        p = table.get(numTable).getElementsByTag("p");
        for(int i = 0; i < p.size(); i++) {

            tableStr = p.get(i).text();
            m = pattern.matcher(tableStr);

            if (m.find()) {

                // The end is set first so that a start given without a month, as in "12 à 16/03",
                // can copy month2 and become 12/03.
                setEndDate(m.group(2));
                setStartDate(m.group(1));
                break;
            }
        }
    }

    private void findCorrectTableFirstAttemptive(Elements table) {

        for(int t = 0; t < table.size(); t++) {

            String text = table.get(t).text().toLowerCase();
            if (text.contains("almoço de")
                    && text.contains("jantar de")
                    && text.contains("aluno")
                    && text.contains("funcionário")
                    && text.contains("visitante")
                    && !text.contains("portal")
                    && !text.contains("copo")) {

                numTable = t;
                break;
            }
        }
    }

    /**
     * A date with only a day takes month2, so setEndDate must already have run. A date with more
     * than two parts leaves the fields unchanged.
     */
    public void setStartDate(String date) {

        String[] format = formatString(date);


        if (format.length == 1) {

            day1 = format[0];
            month1 = month2;
        } else if (format.length == 2) {

            day1 = format[0];
            month1 = format[1];
        }
    }

    public void setEndDate(String date) {

        String[] format = formatString(date);

        if (format.length == 1) {

            day2 = format[0];
        } else if (format.length == 2) {

            day2 = format[0];
            month2 = format[1];
        }
    }

    /* === GET === */

    public String getStarDate() {
        return day1 + "/" + month1;
    }

    public String getEndDate() {
        return day2 + "/" + month2;
    }

    /**
     * For example " 12/03 à 16/03", with a leading space.
     */
    public String getRange() {
        return " " + getStarDate() + " à " + getEndDate();
    }

    /* === AUX === */

    private String[] formatString(String str) {
        return str.trim().split("/");
    }

    @Override
    public String toString() {
        // Writes the two lines that loadWeekRangeFromPhone reads back into the String constructor.
        return day1 + "/" + month1 + "\n" + day2 + "/" + month2;
    }
}
