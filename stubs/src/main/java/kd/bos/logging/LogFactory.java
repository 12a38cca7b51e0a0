// Stand-in for the platform's logger factory: logs to standard error when kd.log is set.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return (format, args) -> {
            if (System.getProperty("kd.log") != null) {
                System.err.println(type.getSimpleName() + " " + format + " " + java.util.Arrays.toString(args));
            }
        };
    }
}
