package evbevan.core;

/**
 * Date and time of the last menu update, stored by Configuration.saveDateTime.
 */
public class RUDateTime {
    private String date;
    private String time;

    public RUDateTime(String date, String time) {
        this.date = date;
        this.time = time;
    }

    /**
     * Two digits, e.g. 3 gives "03".
     */
    public static String format(int value) {
        return (value < 10 ? "0" : "") + value;
    }

    @Override
    public String toString() {
        // Two lines, date then time, in the form loadDateTime reads back.
        return date + "\n" + time;
    }
}
