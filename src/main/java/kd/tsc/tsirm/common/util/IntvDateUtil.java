/*
 * Combines an interview date with a start time held as seconds after midnight.
 */
package kd.tsc.tsirm.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 面试时间
 */
public class IntvDateUtil {
    /** 面试日期的零点加上开始时间（当天的秒数） */
    public static Date getIntvDateTime(Date intvDate, long intvStartTimeSeconds) {
        if (intvDate == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(intvDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Midnight is taken in the default time zone. 34200 seconds gives 09:30, and 86400 or more
        // rolls into the next day.
        calendar.add(Calendar.SECOND, (int) intvStartTimeSeconds);
        return calendar.getTime();
    }
}
