/*
 * Wraps SharedPreferences reads and writes so that failures are passed to ErrorReporter instead of
 * thrown, returning the caller's default or doing nothing. The plain getters open the named file
 * in private mode on each call. The put helpers work on an editor the caller gets from edit2 and
 * commits with applyEditor. Encrypted strings run string to bytes, then AesCipher, then Base64 on
 * write, and the reverse on read. Both keys come from AppKeyProvider and are cached in static
 * fields shared by all calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 向SharedPreferences中写入和读取数据的工具方法
 */
public final class SpUtils {

    public SpUtils(String tag) {
        // An all-digit tag, including an empty one, is replaced by "SPUtil" before being set.
        LogTagHelper.setTag(TextUtils.isDigitsOnly(tag) ? "SPUtil" : tag);
    }

    /**
     * Null editors are ignored; apply writes asynchronously, and any throwable is reported instead
     * of rethrown.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            editor.apply();
        } catch (Throwable exp) {
            ErrorReporter.report(exp, "sp", "cm");
        }
    }

    /**
     * A null context throws inside the try, so it is reported and defValue is returned, like any
     * other failure.
     */
    public static boolean getBoolean2(Context context, String spName, String key, boolean defValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return preferences.getBoolean(key, defValue);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "gbv");
        }
        return defValue;
    }

    /**
     * Has no null check, so a null editor's exception is caught and reported.
     */
    public static void putInt(SharedPreferences.Editor editor, String key, int value) {
        try {
            editor.putInt(key, value);
        } catch (Throwable ex) {
            ErrorReporter.report(ex, "csp", "putPrefsInt");
        }
    }

    /**
     * A null context returns an empty array that is not cached; otherwise the key bytes are built
     * once with the platform default charset and reused.
     */
    public static byte[] getSourceKey(Context context) {
        if (context == null) {
            return new byte[0];
        }
        if (sourceKey != null && sourceKey.length > 0) {
            return sourceKey;
        }
        sourceKey = AppKeyProvider.getKey(context).getBytes();
        return sourceKey;
    }

    public static long getLong2(Context context, String spName, String key, long defValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return preferences.getLong(key, defValue);
        } catch (Throwable ex) {
            ErrorReporter.report(ex, "csp", "glv");
        }
        return defValue;
    }

    /**
     * Like putInt, it has no null or empty-key check and relies on the catch.
     */
    public static void putBoolean(SharedPreferences.Editor editor, String key, boolean value) {
        try {
            editor.putBoolean(key, value);
        } catch (Throwable ex) {
            ErrorReporter.report(ex, "csp", "setPrefsStr");
        }
    }

    /**
     * Null editors and empty keys are ignored.
     */
    public static void remove(SharedPreferences.Editor editor, String key) {
        try {
            if (editor != null
                && !TextUtils.isEmpty(key)) {
                editor.remove(key);
            }
        } catch (Throwable exp) {
            ErrorReporter.report(exp, "sp", "rk");
        }
    }

    public static int getInt2(Context context, String spName, String key, int defValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return preferences.getInt(key, defValue);
        } catch (Throwable e) {
            ErrorReporter.report(e, "csp", "giv");
        }
        return defValue;
    }

    /**
     * Null editors and empty keys are ignored.
     */
    public static void putLong(SharedPreferences.Editor editor, String key, long value) {
        try {
            if (editor != null
                && !TextUtils.isEmpty(key)) {
                editor.putLong(key, value);
            }
        } catch (Throwable ex) {
            ErrorReporter.report(ex, "csp", "plv");
        }
    }

    /**
     * Empty values are skipped rather than stored, so an empty string never overwrites an existing
     * entry.
     */
    public static void putString(SharedPreferences.Editor editor, String key, String value) {
        try {
            if (editor != null
                && !TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(value)) {
                editor.putString(key, value);
            }
        } catch (Throwable exp) {
            ErrorReporter.report(exp, "sp", "ps");
        }
    }

    /**
     * Any failure is swallowed and an empty array is returned.
     */
    public static byte[] decrypt(Context context, byte[] toBeDecrypt) {
        try {
            return AesCipher.decrypt(getSourceKey(context), toBeDecrypt, getCipherKey(context));
        } catch (Exception e) {
        }
        return new byte[0];
    }

    /**
     * 通过 SharedPreferences 读取加密字符串<p/>
     * 使用指定的 key 从 SP 中取得 Base64 编码的 value，解码、解密后转为字符串返回；失败时返回空字符串
     *
     * @param context 上下文
     * @param spName SP文件的名字
     * @param key key
     * @return 解密后的字符串
     */
    public static String getEncryptedString(Context context, String spName, String key) {
        // A missing key reads as "" and still goes through decoding and decryption; any throwable
        // leaves value as "".
        if (context == null) {
            return "";
        }
        String value = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            String base64Result = preferences.getString(key, "");
            byte[] decode = Base64Util2.base64ToBytes(base64Result);
            byte[] decryptRes = decrypt(context, decode);
            value =  Base64Util2.bytesToString(decryptRes);
        } catch (Throwable e) {
        }
        return value;
    }

    public static byte[] sourceKey;
    public static byte[] cipherKeyPart;

    /**
     * Returns the first half of the source key: a 10-byte source key gives bytes 0 to 4. The
     * result is cached only once it is non-empty, so the empty result for a null context is
     * computed again on the next call.
     */
    public static byte[] getCipherKey(Context context) {
        if (cipherKeyPart != null && cipherKeyPart.length > 0) {
            return cipherKeyPart;
        }
        // Arrays.copyOfRange exists from API 9 on; older releases copy the bytes one at a time.
        if (Build.VERSION.SDK_INT >= 9) {
            cipherKeyPart = Arrays.copyOfRange(getSourceKey(context), 0, getSourceKey(context).length / 2);
        } else {
            cipherKeyPart = new byte[getSourceKey(context).length / 2];
            for (int i = 0; i < cipherKeyPart.length; ++i) {
                cipherKeyPart[i] = getSourceKey(context)[i];
            }
        }
        return cipherKeyPart;
    }

    /**
     * Returns null for a null context, an empty name or a failure; callers pass the editor to the
     * put helpers and then to applyEditor.
     */
    public static SharedPreferences.Editor edit2(Context context, String spName) {
        try {
            if (context != null && !TextUtils.isEmpty(spName)) {
                SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                return preferences.edit();
            }
        } catch (Throwable exp) {
            ErrorReporter.report(exp, "sp", "ge");
        }
        return null;
    }

    public static String getString2(Context context, String spName, String key, String defValue) {

        // A null context returns null rather than defValue, while a failure inside the try returns
        // defValue.
        if (context == null) {
            return null;
        }

        try {
            SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return preferences.getString(key, defValue);
        } catch (Throwable ex) {
            ErrorReporter.report(ex, "csp", "gsv");
        }

        return defValue;
    }

    public static void putEncryptedString(Context context, String spName, String key, String value) {
        // An empty key or value is skipped, so nothing is stored for it.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            byte[] bytes = Base64Util2.stringToBytes(value);
            byte[] encryptRes = encrypt(context, bytes);
            String base64Res = Base64Util2.bytesToBase64(encryptRes);
            editor.putString(key, base64Res);
            // The stored value is the Base64 of the encrypted bytes, written asynchronously; a
            // failure anywhere is dropped without a report.
            applyEditor(editor);
        } catch (Throwable e) {
        }
    }

    /**
     * Mirrors decrypt, with the same keys; any failure yields an empty array.
     */
    public static byte[] encrypt(Context context, byte[] toBeEncrypt) {
        try {
            return AesCipher.encrypt(getSourceKey(context), toBeEncrypt, getCipherKey(context));
        } catch (Throwable e) {
        }

        return new byte[0];
    }
}
