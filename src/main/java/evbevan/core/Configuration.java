/*
 * Holds app-wide static state and helpers for a restaurant's weekly menu. It downloads the menu
 * page with Jsoup, builds an RUTableMenu and an RUDateWeek from the page body, and caches them in
 * the static fields table and week. Each download records an outcome code in id_message, which
 * getMessage and showToast later turn into a text and a toast style, so they must run after the
 * fetch they report on. convertTableToString turns a table into line-based text: saveMenu writes
 * that text to private storage, loadRUMenuFromPhone parses it back, and areEquals compares two
 * tables through it. Further save/load pairs persist the message, the week range and a timestamp.
 */
package evbevan.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.MalformedInputException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import junit.framework.ComparisonFailure;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import evbevan.ruufpa.R;

public class Configuration {
    public static final String DATETIME_FILE_NAME = "datetime";
    public static final String MESSAGE_FILE_NAME = "message";
    public static final String RUMENU_FILE_NAME = "rumenu";
    public static final String RUWEEKRANGE_FILE_NAME = "ruweekrange";
    // The system properties ruufpa.url and ruufpa.url_message point these at another server.
    public static final String URL = System.getProperty("ruufpa.url", "http://ru.ufpa.br/index.php?option=com_content&view=article&id=7");
    public static final String URL_MESSAGE = System.getProperty("ruufpa.url_message", "https://raw.githubusercontent.com/example-dev/RUUFPa/master/ru_info.txt");
    public static final String PATTERN = ">(\\s*[a-zA-ZáàäâãéèëêẽíìïîĩóòöôõúùüûũÁÀÄÂÃÉÈËÊẼÍÌÏÎĨÓÒÖÔÕÚÙÜÛŨçÇ()-:;.,/º]\\s*)+<";
    /**
     * Matches a heading such as "Cardápio de 12/03 à 16/03", with group 1 as the start and group 2
     * as the end; each is either "dd/mm" or a bare "dd", and spaces around the slash are allowed.
     * For example, "Cardapio de 12 a 16/03" gives group 1 "12" and group 2 "16/03".
     */
    public static final String PATTERN_WEEK1 = "\\s*[Cc]ard[áa]pio\\s*de\\s*([0-9]{2}\\s*/\\s*[0-9]{2}|[0-9]{2})\\s*[àa]\\s*([0-9]{2}\\s*/\\s*[0-9]{2}|[0-9]{2})\\s*";
    /**
     * Matches the first "dd/mm" in a text; RUDateWeek passes the whole match, group 0, to
     * calcStartAndEndDates.
     */
    public static final String PATTERN_WEEK2 = "([0-9]{2})\\s*/\\s*([0-9]{2})";
    private static final String PATTERN_DATE1 = "[0-9]{2}\\s*/\\s*[0-9]{2}";
    private static final String PATTERN_DATE2 = "[0-9]{2}";

    // Opções do Menu
    public static RUTableMenu table;
    /**
     * Set by loadRUMenuFromSite, getRUMenuFromSite and loadWeekRangeFromPhone, and read by
     * whatever shows the week range.
     */
    public static RUDateWeek week;
    // Fim

    // Valores que, dado a quantidade de dias da semana e das refeições,
    // são necessários para a criação do menu e do menu do dia
    public static final int COLUMNS = 2; // [0] = almoço ou [1] = jantar
    public static final int ROWS = 5; // Monday, Tuesday, Wednesday, Thursday e Friday
    public static final DayOfTheWeek[] DAYS = {DayOfTheWeek.MONDAY, DayOfTheWeek.TUESDAY,
            DayOfTheWeek.WEDNESDAY, DayOfTheWeek.THURSDAY, DayOfTheWeek.FRIDAY};
    public static final String[] DAYSTRINGS = {"Segunda-feira", "Terça-feira", "Quarta-feira",
            "Quinta-feira", "Sexta-feira"};
    /**
     * One entry per weekday in the same order as DAYS, using the 0/1 meaning given for COLUMNS;
     * setAllDinner sets every entry to 1.
     */
    public static int[] LUNCHORDINNER = {0, 0, 0, 0, 0};
    // Fim

    public static final int DINNER_THRESHOLD = 15;
    public static final int TIMEOUT = 6000; // tempo limite de conexão em ms

    // Propaganda
    public static final String APPID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    // Fim

    private static int id_message = 0;
    /**
     * The order must match the codes listed above getMessage, because getMessage indexes this
     * array directly.
     */
    private static String[] messages = {
            "Verifique sua conexão com a internet.",
            "Cardápio atualizado com sucesso.",
            "Houve um problema ao formatar o cardápio. Tente mais tarde.",
            "Houve um problema ao formatar o intervalo de datas.",
            "A comparação de cardápios falhou.",
            "O site do RU não está funcionando. Tente mais tarde.",
            "O site de mensagens não está funcionando. Tente mais tarde.",
            "Conexão não estabelecida. Tente acessar o cardápio mais tarde.",
            "Conexão não estabelecida. Tente visualizar a mensagem mais tarde."
    };


    /**
     * Written only once, by the first setFont call, and read through getFont.
     */
    private static Typeface font = null;

    /**
     * Acessa a internet e pega as informacoes para montar o cardapio da semana
     */
    public static void loadRUMenuFromSite() {
        // Both caches are cleared first, so a failed fetch leaves them null instead of holding the
        // previous week's data.
        table = null;
        week = null;

        Document doc;

        try {
            doc = Jsoup.connect(URL).timeout(TIMEOUT).get();
            table = new RUTableMenu(doc.body());
            week = new RUDateWeek(doc.body());
            id_message = 1;
        } catch (MalformedInputException e) {
            // The table may already have been built when RUDateWeek fails, so it is discarded here
            // to keep table and week consistent.
            table = null;
            id_message = 3;
        } catch (InstantiationError e) {
            table = null;
            id_message = 2;
        } catch (SocketTimeoutException e) {
            table = null;
            id_message = 7; // Falha de conexão
        } catch (IOException e) {
            table = null;
            // An I/O error whose message contains "error fetching URL" maps to code 5, meaning the
            // site is down; any other I/O failure maps to code 0.
            id_message = (e.getMessage().contains("error fetching URL")) ? 5 : 0;
        }
    }

    /**
     * Acessa a internet e pega as informacoes para montar o cardapio da semana
     */
    public static RUTableMenu getRUMenuFromSite() {
        Document doc;
        RUTableMenu table;

        table = null;

        try {
            doc = Jsoup.connect(URL).timeout(TIMEOUT).get();
            // The menu is held in a local and returned only after the date range also parses.
            // Unlike loadRUMenuFromSite, this leaves the static table untouched and changes week
            // only on success.
            RUTableMenu menu = new RUTableMenu(doc.body());
            week = new RUDateWeek(doc.body());
            id_message = 1;
            table = menu;
        } catch (MalformedInputException e) {
            id_message = 3;
        } catch (InstantiationError | IndexOutOfBoundsException e) {
            id_message = 2;
        } catch (SocketTimeoutException e) {
            id_message = 7; // Falha de conexão
        } catch (IOException e) {
            id_message = (e.getMessage().contains("error fetching URL")) ? 5 : 0;
        }

        return table;
    }

    /**
     * Acessa a internet e pega a tabela completa do cardapio da semana
     */
    public static String loadWholeRUTableFromSite() {
        Document doc;
        String tableData;

        tableData = null;

        try {
            doc = Jsoup.connect(URL).timeout(TIMEOUT).get();
            // Only failures set id_message here; on success the previous code is kept.
            tableData = RUTableMenu.getTable(doc.body());
        } catch (SocketTimeoutException e) {
            id_message = 7; // Falha de conexão
        } catch (IOException e) {
            id_message = (e.getMessage().contains("error fetching URL")) ? 5 : 0;
        }

        return tableData;
    }

    public static String loadMessageFromSite() {
        Document doc;

        try {
            doc = Jsoup.connect(URL_MESSAGE).timeout(TIMEOUT).get();
            // Returns the plain text of the page body. Codes 8 and 6 mirror codes 7 and 5 used for
            // the menu site.
            return doc.body().text();
        } catch (SocketTimeoutException e) {
            id_message = 8; // Falha de conexão
        } catch (IOException e) {
            id_message = (e.getMessage().contains("error fetching URL")) ? 6 : 0;
        }
        return null;
    }

    /**
     * Pega as informacoes armazenadas internamente para montar o cardapio da semana
     */
    public static void loadRUMenuFromPhone(Context context) {
        RUMenu menu;
        int day;
        String line;
        String line_temp;
        String line_vegan;
        BufferedReader reader;
        // The cached table is replaced by an empty one before reading, so a missing or unreadable
        // file leaves an empty table rather than the old one.
        table = new RUTableMenu();

        try {
            // The file is read as blocks: a header "<day><L|D>", a carnivorous line, a vegan line,
            // then ingredient lines until the next header. For example, "0L / Arroz / Soja /
            // Feijão / 0D" gives Monday lunch with "Arroz", "Soja" and the ingredients ["Feijão"].
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(RUMENU_FILE_NAME)));

            if ((line = reader.readLine()) != null) {
                do {
                    // The header's first character is the weekday index 0-4; its second character
                    // is 'L' for lunch, and anything else is treated as dinner.
                    day = Integer.parseInt(line.substring(0, 1)); // índice referente ao dia da semana
                    int meal = (line.substring(1, 2).equals("L")) ? 0 : 1;

                    if ((line = reader.readLine()) != null) {
                        // A header directly after a header means the meal has no lines. continue
                        // jumps to the while test with line already holding the new header, which
                        // the next pass parses.
                        if (verifyLine(line, day)) {
                            menu = new RUMenu("", "", null);
                            table.setMenu(day, meal, menu);
                            continue;
                        } else
                            line_temp = line;

                        if ((line = reader.readLine()) != null) {
                            if (verifyLine(line, day)) {
                                menu = new RUMenu(line_temp, "", null);
                                table.setMenu(day, meal, menu);
                                continue;
                            } else
                                line_vegan = line;

                            ArrayList<String> ingredient = new ArrayList<>();

                            // The loop stops at the next header or at end of file, leaving that
                            // header in line for the next iteration.
                            while ((line = reader.readLine()) != null && !verifyLine(line, day))
                                ingredient.add(line);

                            menu = new RUMenu(line_temp, line_vegan, ingredient.toArray(new String[ingredient.size()]));
                            table.setMenu(day, meal, menu);
                        } else {
                            menu = new RUMenu(line_temp, "", null);
                            table.setMenu(day, meal, menu);
                            break;
                        }
                    } else {
                        menu = new RUMenu("", "", null);
                        table.setMenu(day, meal, menu);
                        break;
                    }
                }
                while (line != null);
            }

            reader.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo menu não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao ler o menu.", Toast.LENGTH_SHORT).show();
        }
    }

    public static String loadMessageFromPhone(Context context) {
        String message = "";
        BufferedReader reader;

        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(MESSAGE_FILE_NAME)));
            // Only the first line is kept. On an empty file readLine returns null, and string
            // concatenation turns that into the text "null".
            message += reader.readLine();
            reader.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo de mensagem não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao ler o arquivo de mensagem.", Toast.LENGTH_SHORT).show();
        }

        return message;
    }

    public static void loadWeekRangeFromPhone(Context context) {
        BufferedReader reader;
        String start;
        String end;

        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(RUWEEKRANGE_FILE_NAME)));
            start = reader.readLine();
            end = reader.readLine();
            reader.close();
            // The file holds the start date on its first line and the end date on its second, the
            // layout RUDateWeek.toString writes.
            week = new RUDateWeek(start, end);
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo week range não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao ler o week range.", Toast.LENGTH_SHORT).show();
        }
    }

    public static RUDateTime loadDateTime(Context context) {
        BufferedReader reader;
        String date;
        String time;
        RUDateTime rdt;

        rdt = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(DATETIME_FILE_NAME)));
            date = reader.readLine();
            time = reader.readLine();

            reader.close();
            // Stays null when the file cannot be opened or read.
            rdt = new RUDateTime(date, time);
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo timestamp não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao ler o timestamp.", Toast.LENGTH_SHORT).show();
        }

        return rdt;
    }

    public static Typeface getFont() {
        return font;
    }

    public static void setAllDinner() {
        for (int i = 0; i < LUNCHORDINNER.length; i++) LUNCHORDINNER[i] = 1;
    }

    /**
     * String respeita um padrão, iniciando com [0-4]['L'|'D'] que representa segunda a sexta,
     * almoço e jantar, respectivamente.
     */
    public static String convertTableToString(RUTableMenu table) {
        // Builds the text that loadRUMenuFromPhone parses: for each day 0-4, an "iL" block and
        // then an "iD" block, each with the carnivorous line, the vegan line and one line per
        // ingredient.
        String st = "";

        for (int i = 0; i < ROWS; i++) {
            RUMenu menu = table.getLunch(DAYS[i]);
            st += i +"L\n";
            st += menu.getCarnivorous() + "\n";
            st += menu.getVegan() + "\n";

            for (String ingredient : menu.getIngredients())
                st += ingredient + "\n";

            menu = table.getDinner(DAYS[i]);

            st += i +"D\n";
            st += menu.getCarnivorous() + "\n";
            st += menu.getVegan() + "\n";

            // Leaving out the newline after the last Friday dinner ingredient keeps the file from
            // ending with a blank line, which the parser would otherwise read as an extra
            // ingredient. If that meal has no ingredients, the vegan line still ends with a
            // newline.
            for (int ii = 0; ii < menu.getIngredients().length; ii++) {
                // no último ingrediente do último dia não escreve a quebra de linha
                if (i == 4 && ii == menu.getIngredients().length -1)
                    st += menu.getIngredients()[ii];
                else
                    st += menu.getIngredients()[ii] + "\n";
            }
        }

        return st;
    }

    public static void saveMenu(RUTableMenu table, Context context) {
        FileOutputStream os;

        try {
            os = context.openFileOutput(RUMENU_FILE_NAME, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, the same one the InputStreamReader in
            // loadRUMenuFromPhone uses, so the text reads back unchanged.
            os.write(convertTableToString(table).getBytes());
            os.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo menu não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao escrever no menu.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveDateTime(RUDateTime dateTime, Context context) {
        FileOutputStream os;

        try {
            os = context.openFileOutput(DATETIME_FILE_NAME, Context.MODE_PRIVATE);
            os.write(dateTime.toString().getBytes());
            os.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo timestamp não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao escrever no timestamp.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveWeekDate(RUDateWeek date, Context context) {
        FileOutputStream os;

        try {
            os = context.openFileOutput(RUWEEKRANGE_FILE_NAME, Context.MODE_PRIVATE);
            os.write(date.toString().getBytes());
            os.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo week range não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao escrever no week range.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveMessage(String message, Context context) {
        FileOutputStream os;

        try {
            os = context.openFileOutput(MESSAGE_FILE_NAME, Context.MODE_PRIVATE);
            os.write(message.getBytes());
            os.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Arquivo de mensagem não existe.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Problemas ao escrever o arquivo de mensagem.", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isMenuFileAvailable(Context context) {
        try {
            // Opens and immediately closes the file only to test whether it exists; any I/O error
            // counts as unavailable.
            context.openFileInput(RUMENU_FILE_NAME).close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean verifyLine(String line, int day) {
        // Accepts only headers of the current or following day, so the file must list days in
        // ascending order. For day 0, for example, "2L" would be read as an ingredient.
        return line.equals(day + "L") || line.equals(day + "D") || line.equals((day + 1) + "L") || line.equals((day + 1) + "D");
    }

    public static void setFont(Typeface font) {
        // Only the first font passed in is kept; later calls are ignored.
        if (Configuration.font == null) Configuration.font = font;
    }

    public static void setBackGroundColor(View view, int i) {
        // Indexes 0-4 pick a colour resource; any other value leaves the background unchanged.
        switch (i) {
            case 0: view.setBackgroundColor(view.getResources().getColor(R.color.black)); break;
            case 1: view.setBackgroundColor(view.getResources().getColor(R.color.white)); break;
            case 2: view.setBackgroundColor(view.getResources().getColor(R.color.p1)); break;
            case 3: view.setBackgroundColor(view.getResources().getColor(R.color.p2)); break;
            case 4: view.setBackgroundColor(view.getResources().getColor(R.color.p3)); break;


        }
    }

    /**
     *
     * @return 2-6, Monday-Friday
     */
    public static int getCurrentDayOfWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Calendar numbers SUNDAY as 1 and SATURDAY as 7, so a weekend returns MONDAY (2) and a
        // weekday returns its own value, 2-6.
        if (day <= Calendar.SUNDAY || day >= Calendar.SATURDAY)
            return Calendar.MONDAY; // É sábado ou domingo, seguinte ao último dia da semana, voltar para segunda como dia atual
        return day;
    }

    /**
     * 0.  falha de conexão
     * 1.  atualizou o menu
     * 2.  erro ao formatar o menu.
     * 3.  erro ao formatar o intervalo de datas.
     * 4.  falha na comparação dos menus.
     * 5.  site do RU indisponível.
     * 6.  site de mensagens indisponível.
     * 7.  tempo de conexão esgotado ao buscar o menu.
     * 8.  tempo de conexão esgotado ao buscar a mensagem.
     */
    public static String getMessage() {
        return messages[id_message];
    }

    /**
     * Compara os cardápios pelo hash MD5 de suas representações em texto.
     */
    public static boolean areEquals(RUTableMenu table1, RUTableMenu table2) {
        String str1 = convertTableToString(table1);
        String str2 = convertTableToString(table2);

        try {
            // One MessageDigest serves both strings because digest() resets it after each call, so
            // the second hash does not include the first. If MD5 or UTF-8 is unavailable the
            // tables are reported as different.
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Arrays.equals(md.digest(str1.getBytes("UTF-8")), md.digest(str2.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }

        return false;
    }

    /**
     * @return verdadeira se as mensagens forem iguais ou não tiverem ambas duas partes separadas por '#'
     */
    public static boolean areMessagesEqual(String siteMessage, String phoneMessage) throws ComparisonFailure {
        String[] message1;
        String[] message2;

        try {
            // "Aviso#Texto" splits into ["Aviso", "Texto"]. When both sides have exactly two
            // parts, both parts are compared, so "Aviso#Texto" against "Aviso#Outro" gives false.
            // Any other shape counts as equal, so "Aviso" against "Aviso#X" gives true.
            message1 = siteMessage.split("#");
            message2 = phoneMessage.split("#");

            if (message1.length == message2.length && message1.length == 2)
                return message1[0].equals(message2[0]) && message1[1].equals(message2[1]);
            else
                return true;
        } catch (NullPointerException | ComparisonFailure e) {
            // A null argument makes split throw NullPointerException, which reaches the caller as
            // a ComparisonFailure with empty texts.
            throw new ComparisonFailure("", "", "");
        }
    }

    /**
     * Exibe o toast correspondente ao último id_message.
     */
    public static void showToast(Context context) {
        // Ids map to styles: 1 success, 0 error, 2-4 warning, 5-8 info.
        if (Configuration.id_message == 1)
            FancyToast.makeText(context, getMessage(), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
        else if (Configuration.id_message == 0)
            FancyToast.makeText(context, getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
        else if (Configuration.id_message > 1 && Configuration.id_message < 5)
            FancyToast.makeText(context, getMessage(), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        else if (Configuration.id_message > 4)
            FancyToast.makeText(context, getMessage(), Toast.LENGTH_SHORT, FancyToast.INFO, false).show();
    }


    public enum DayOfTheWeek {MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY}
}
