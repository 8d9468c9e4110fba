/*
 * Only error and fatal messages are emitted. Each is wrapped into a JSON object with the message,
 * a fixed group and source, and a one-letter level. It is then posted through JsBridge under the
 * given tag. The debug, warning and verbose methods do nothing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * IM 日志工具，error/fatal 级别以 JSON 形式上报
 */

public class Log2 {

    /**
     * Read once when the class loads, so ServiceLocator must already provide AppInitContext by
     * then.
     */
    public static final boolean debugEnabled = ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig().isDebug();

    public static void logDebug(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
        logJson(tag, msg, "e");
    }

    public static void logFatal(String tag, String msg) {
        logJson(tag, msg, "f");
    }

    public static void logVerbose(String tag, String msg) {
    }

    public static void logJson(String tag, String msg, String level) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("msg", msg);
            jObject.put("group", "paas.im");
            jObject.put("from", "IMLogUtil.log");
            jObject.put("level", level);
        } catch (Exception e) {
            Logger5.reportError(e);
        }
        // Posted even if a put failed, in which case the object may lack the later fields.
        ServiceLocator.get(JsBridge.class).postLog(tag, jObject.toString());
    }
}
