// Stand-in for the platform's logger.
package kd.bos.logging;

public interface Log {
    void info(String format, Object... args);

    /**
     * In this stub an error is only logged as info, with no level of its own, unlike the
     * platform's logger, which keeps errors apart from info messages.
     */
    default void error(Throwable error) {
        info("error", error);
    }

    default void error(String format, Object... args) {
        info(format, args);
    }
}
