// Stand-in for the platform's string helper of the data entity layer.
package kd.bos.dataentity.utils;

public class StringUtils {
    /** The values joined with the separator. */
    public static String join(Object[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i > 0 ? separator : "").append(values[i]);
        }
        return sb.toString();
    }
}
