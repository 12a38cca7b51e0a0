// Stand-in for the HR base layer's date formatter of an entity field.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HRInteDateTimeUtil {
    /** Formats a date of the field: a time field as date, hour and minute, other date fields as year and month. */
    public static String formatDate(String entity, String field, Date date) {
        return new SimpleDateFormat(field.endsWith("time") ? "yyyy-MM-dd HH:mm" : "yyyy-MM").format(date);
    }
}
