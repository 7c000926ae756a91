package at.smarthome.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of records as a list shows them.
 */
public class DateUtils {

    /**
     * Today: the AM/PM label and the 12-hour time ("AM 08:30"); the six days before: the weekday
     * and the time ("Mon 14:05"); earlier: the date and the time ("2024-03-01 14:05").
     */
    public static String generateTimeStr(long time, String morning, String afternoon, String mon, String tue,
                                         String wed, String thu, String fri, String sat, String sun) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Date date = new Date(time);
        if (time >= today.getTimeInMillis()) {
            String label = then.get(Calendar.AM_PM) == Calendar.AM ? morning : afternoon;
            return label + " " + new SimpleDateFormat("hh:mm", Locale.getDefault()).format(date);
        }
        today.add(Calendar.DAY_OF_MONTH, -6);
        if (time >= today.getTimeInMillis()) {
            String[] days = {sun, mon, tue, wed, thu, fri, sat};
            return days[then.get(Calendar.DAY_OF_WEEK) - 1] + " "
                    + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * What to add to a device's clock time (its local wall clock counted as if it were UTC) to get
     * the real time: minus this phone's time zone offset, in milliseconds.
     */
    public static long splitTime() {
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }
}
