/*
 * Probes with Class.forName whether the classes of optional SDK parts can be loaded, with one
 * check per feature group. Every check except checkZimCallback returns an empty string when all
 * its classes load, and otherwise the message of the first failure, because the first throw skips
 * the remaining lookups. checkZimCallback instead returns a boolean and records an event on
 * failure. The checks share no state and can be called in any order.
 */
package unnamed;

import com.dtf.face.log.RecordService;

/**
 * 类的存在性检测工具
 */
public class ClassPresenceChecker {

    /**
     * 检测eIDLink相关的类是否都存在
     *
     * @return 空串：类都存在；否则为第一个找不到的类的异常信息
     */
    public static String checkEidLinkClasses() {
        // The builder only ever holds a failure message, so it stays empty, and an empty string is
        // returned, when all three classes load.
        StringBuilder sb = new StringBuilder();

        try {
            Class.forName("com.eidlink.idocr.sdk.EidLinkSE");
            Class.forName("org.jmrtd.cbeff.BiometricDataBlock");
            Class.forName("org.ejbca.cvc.PublicKeyEC");
        } catch (ClassNotFoundException e) {
            // Only a ClassNotFoundException is turned into a message here; other errors thrown
            // while loading a class reach the caller.
            sb.append(e.getMessage());
        }
        return sb.toString();
    }

    /**
     * 检测Toyger相关的类是否都存在
     */
    public static String checkToygerClasses() {
        StringBuilder sb = new StringBuilder();
        try {
            Class.forName(sb
                    .append("com.dtf.toyger.")
                    .append("base.")
                    .append("algorithm.")
                    .append("IToygerDelegate")
                    .toString());
            // The builder must be cleared before each next name; without this the next append
            // would extend the previous class name.
            sb.setLength(0);
            Class.forName(sb
                    .append("com.dtf.toyger.")
                    .append("base.")
                    .append("doc.")
                    .append("ToygerDocAlgorithmConfig")
                    .toString());
            sb.setLength(0);
            Class.forName(sb
                    .append("com.dtf.toyger.")
                    .append("base.")
                    .append("ToygerLogger")
                    .toString());
            sb.setLength(0);
            Class.forName(sb
                    .append("com.dtf.toyger.")
                    .append("base.")
                    .append("ToygerLog")
                    .toString());
            sb.setLength(0);
            Class.forName(sb
                    .append("com.dtf.toyger.")
                    .append("base.")
                    .append("face.")
                    .append("FaceBlobManager")
                    .toString());
            return "";
        } catch (ClassNotFoundException e) {
            // As in the eIDLink check, only a ClassNotFoundException becomes a message, and other
            // errors propagate.
            return e.getMessage();
        }
    }

    /**
     * 检测ocr相关的类是否都存在
     */
    public static String checkOcrClasses() {
        try {
            //回调
            StringBuilder sb = new StringBuilder();
            Class.forName(sb.append("com.dtf.face.")
                    .append("verify.").append("IOcrResultCallback").toString());

            sb.setLength(0);
            //入口类
            Class.forName(sb.append("com.dtf.face.")
                    .append("ocr.").append("verify.").append("DTFOcrFacade").toString());
            return "";
        } catch (Exception e) {
            // Catching Exception turns any checked or runtime failure into its message, but errors
            // such as a LinkageError still propagate.
            return e.getMessage();
        }
    }

    /**
     * 检测网络环境类是否存在
     */
    public static String checkNetworkClasses() {
        try {
            StringBuilder sb = new StringBuilder();
            Class.forName(sb.append("com.dtf.face.")
                    .append("network.").append("model.").append("NetworkEnv").toString());
            return "";
        } catch (Throwable e) {
            // Catching Throwable means linkage and initialisation errors are reported as a message
            // too, not only a missing class.
            return e.getMessage();
        }
    }

    /**
     * Checks that the wish and voice classes exist and returns the error message of the first
     * missing one.
     */
    public static String checkWishClasses() {
        try {
            StringBuilder sb = new StringBuilder();
            Class.forName(sb
                    .append("com.dtf")
                    .append(".wish")
                    .append(".api")
                    .append(".WishResponse")
                    .toString());
            sb.setLength(0);
            Class.forName(sb
                    .append("com.dtf")
                    .append(".wish")
                    .append(".ui")
                    .append(".WishFragment")
                    .toString());
            sb.setLength(0);
            Class.forName(sb
                    .append("com.dtf")
                    .append(".voice")
                    .append(".api")
                    .append(".IVoiceCallBack")
                    .toString());
        } catch (Throwable e) {
            return e.getMessage();
        }
        // Reached only when all three lookups succeed.
        return "";
    }


    /**
     * 检测人脸回调接口是否混淆问题
     */
    public static boolean checkZimCallback() {
        try {
            StringBuilder sb = new StringBuilder();
            // The package prefix depends on whether the face verify manager is in eKYC mode, so
            // only the callback class for the active mode is probed.
            if (FaceVerifyManager.getInstance().isEkyc()) {
                sb.append("com.dtf.ekyc");
            } else {
                sb.append("com.alipay.face");
            }
            Class.forName(sb.append(".api.ZIMCallback").toString());
            return true;
        } catch (Throwable tr) {
            // A failed lookup is recorded as an event of type 2 with the full stack trace before
            // false is returned, so no exception reaches the caller.
            RecordService.getInstance().recordEvent(2,
                    "proguardCheck", "classNotFoundException", RecordService.getStackTraceString(tr));
            return false;
        }
    }

    /**
     * 检测崩溃回调接口相关
     */
    public static String checkCrashCallbackClasses() {
        try {
            StringBuilder sb = new StringBuilder();
            Class.forName(sb.append("com.dtf.face.")
                    .append("api.").append("IDTCrashCallback").toString());

            sb.setLength(0);
            Class.forName(sb.append("com.dtf.face.")
                    .append("network.").append("APICallback").toString());

            sb.setLength(0);
            Class.forName(sb.append("com.dtf.face.")
                    .append("config.").append("DeviceSetting").toString());
            return "";
        } catch (Throwable e) {
            // Any Throwable is reported as its message, so to the caller a missing class and a
            // class that fails to load look the same.
            return e.getMessage();
        }
    }
}
