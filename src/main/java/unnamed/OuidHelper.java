/*
 * Wraps the OUID SDK provider, and init must run first. Until it has, getOuid and isInitialized
 * throw RuntimeException. init stores the factory's init result and marks the state initialized
 * even when that result is false.
 */
package unnamed;

import android.content.Context;

/**
 * OUID构造类
 */

public class OuidHelper {
    /**
     * 获取OUID<p/>
     * 在使用时需要检查SDK是否初始化并且初始化是否成功
     * @param context 上下文
     * @return OUID
     */
    public static String getOuid(Context context) {
        if (!OuidState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        Context appContext = context.getApplicationContext();
        OuidSdk.Provider provider = OuidSdk.Provider.getInstance();
        // Reads the value stored under "OUID" through the provider's factory once init has run,
        // whether or not that init succeeded.
        return provider.factory.readValue(appContext, "OUID");
    }

    /**
     * 获取是否初始化
     * @return 初始化是否成功
     */
    public static boolean isInitialized() {
        if (OuidState.initialized) {
            // Returns whether the factory's init succeeded, not merely whether init was called.
            return OuidState.initResult;
        } else {
            throw new RuntimeException("SDK Need Init First!");
        }
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        OuidSdk.Provider provider = OuidSdk.Provider.getInstance();

        // 初始化并记录结果
        OuidState.initResult = provider.factory.init(appContext);
        OuidState.initialized = true;
    }

}
