/*
 * Holds a singleton list of result listeners, which notifyResult calls in list order, and static
 * slots for six hook interfaces. Each hook has a plain setter and getter with no checks, so a
 * later set replaces the earlier one and an unset hook reads as null. The hooks are static and do
 * not need getInstance, while the listener list belongs to the single instance.
 */
package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Result listeners notified in order, and the page framework's hooks (set once at start-up by
 * NewMapActivity and read by the page stack).
 */
public class ListenerRegistry {
    /**
     * Callers add and remove entries directly; the list is not synchronized, and null entries are
     * allowed and skipped.
     */
    public ArrayList<ResultListener> listeners = new ArrayList<>();
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ListenerRegistry instance = null;//单例模式 双检锁/双重校验锁

    private static BaseListener baseListener;
    private static PageLifecycle pageListener;
    private static FlagProvider flagProvider;
    private static ErrorListener errorListener;
    private static ReportListener reportListener;
    private static ClassResolver classResolver;

    public interface BaseListener {
    }

    public interface PageLifecycle {
        void onPageLifecycle(Dispatcher page);
    }

    public interface FlagProvider {
        boolean flag();
    }

    public interface ErrorListener {
        void onError(String errorCode, JSONObject errorJson);
    }

    public interface ReportListener {
        void report(String s, String s1, String s2);
    }

    public interface ClassResolver {
        Class<?> resolve(String clsName);
    }

    public static void setBaseListener(BaseListener listener) {
        baseListener = listener;
    }

    public static BaseListener getBaseListener() {
        return baseListener;
    }

    public static void setPageListener(PageLifecycle listener) {
        pageListener = listener;
    }

    public static PageLifecycle getPageListener() {
        return pageListener;
    }

    public static void setFlagProvider(FlagProvider provider) {
        flagProvider = provider;
    }

    public static FlagProvider getFlagProvider() {
        return flagProvider;
    }

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public static ErrorListener getErrorListener() {
        return errorListener;
    }

    public static void setReportListener(ReportListener listener) {
        reportListener = listener;
    }

    public static ReportListener getReportListener() {
        return reportListener;
    }

    public static void setClassResolver(ClassResolver resolver) {
        classResolver = resolver;
    }

    public static ClassResolver getClassResolver() {
        return classResolver;
    }

    public static ListenerRegistry getInstance() {
        // The unlocked check skips locking once the instance exists; the second check under the
        // lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }

        return instance;
    }

    public void notifyResult(int code, String msg) {
        // Size is read on each pass, so a listener added during notification is also called in the
        // same pass.
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = listeners.get(i);
            if (listener != null) {
                listener.onResult(code, msg);
            }
        }
    }

    public void clear() {
        // Empties only the listener list; the static hooks and the instance are kept.
        this.listeners.clear();
    }
}
