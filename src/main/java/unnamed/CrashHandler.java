/*
 * Logs each crash, then passes it down the handler chain that existed before.
 */
package unnamed;

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * This is read when the handler is built, so build it before installing it as the default
     * handler; built afterwards it would hold itself and call itself without end.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger5.logException(e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
