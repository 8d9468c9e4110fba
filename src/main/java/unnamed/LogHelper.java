/*
 * Forwards a tag and message to the logger LoggerManager currently holds, and drops the message
 * when there is none.
 */
package unnamed;

public class LogHelper {

    public static void logMessage(String tag, String message){
        Logger3 logger = getLogger();
        if (logger != null) {
            logger.log(tag, message);
        }
    }

    public static Logger3 getLogger() {
        return LoggerManager.getInstance().getLogger();
    }
}
