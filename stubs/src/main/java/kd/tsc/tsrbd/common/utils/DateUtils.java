// Stand-in for the recruitment base module's date helper.
package kd.tsc.tsrbd.common.utils;

public class DateUtils {
    /** Seconds of the day as HH:mm:ss. */
    public static String secondToTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
