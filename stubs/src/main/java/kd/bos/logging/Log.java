// Stand-in for the platform's logger.
package kd.bos.logging;

public interface Log {
    void info(String format, Object... args);

    default void error(String message, Throwable error) {
        info(message, error);
    }
}
