/*
 * Supplies a TTS engine configuration as a JSON string built from STS credentials. requestTicket
 * first decrypts the credentials cached under "tts_ticket", and if they parse with all three
 * fields present it answers at once. Otherwise it asks LicenseClient for a new license, caches it
 * encrypted through the SDK config's cipher and answers from it. buildTokenJson merges the
 * credentials with the app key, device id and TTS directory.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages TTS Ticket retrieval and caching.
 * 
 * <p>处理流程：
 * <ol>
 *   <li>先尝试读取本地缓存的 Ticket，如果有效则直接使用</li>
 *   <li>如果本地 Ticket 无效或不存在，重新申请 Ticket</li>
 *   <li>将 Ticket 加密后缓存到本地</li>
 * </ol>
 */
public class TtsTicketManager {

    /**
     * Receives the config JSON, or null when no usable ticket could be obtained.
     */
    public interface ResultCallback {
        void onResult(String ticketJson);
    }

    /**
     * 获取 Ticket，优先使用本地缓存，如果无效则重新申请。
     * 
     * <p>该方法会检查本地是否有缓存的 Ticket：
     * <ul>
     *   <li>有缓存且 Ticket 完整：直接构建并返回 Token JSON</li>
     *   <li>无缓存或不完整：申请新 Ticket，成功后缓存并返回</li>
     * </ul>
     * 
     * @param context Context，用于获取 TTS 资源目录
     * @param cipher  用于解密缓存、申请 Ticket 及提供 app_key 与 device_id
     * @param callback 回调，返回结果
     */
    public static void requestTicket(Context context, LicenseClient cipher, ResultCallback callback) {
        // The stored value is still encrypted; an empty string means nothing was cached.
        String cachedTicket = getTicket();

        if (!TextUtils.isEmpty(cachedTicket)) {
            // 解密本地缓存的 Ticket 并解析
            StsToken token = StsToken.parseJson(cipher.decrypt(cachedTicket));
            // A decrypted value that is not JSON yields null, and one missing any field is
            // incomplete; in either case a new license is requested.
            if (token != null && !token.isIncomplete()) {
                String ticketJson = buildTokenJson(context, cipher, token);
                callback.onResult(ticketJson);
                return;
            }
        }

        // 本地无有效 Ticket，重新申请
        cipher.requestLicense(licenseJson -> {
            // Runs when the license arrives; a null or empty answer ends with a null result and
            // nothing cached.
            if (licenseJson==null || licenseJson.isEmpty()) {
                callback.onResult(null);
                return;
            }

            StsToken token = StsToken.parseJson(licenseJson);
            // An incomplete license is neither saved nor returned.
            if (token == null || token.isIncomplete()) {
                callback.onResult(null);
                return;
            }

            // 加密后缓存到本地
            saveTicket(licenseJson);

            String ticketJson = buildTokenJson(context, cipher, token);
            callback.onResult(ticketJson);
        });
    }

    /**
     * A JSONException is reported and the object built so far is returned, so the string may lack
     * later keys.
     */
    public static String buildTokenJson(Context context, LicenseClient cipher, StsToken token) {
        String ttsDir = AssetCopier.getTtsDir(context);

        JSONObject json = new JSONObject();
        try {
            json.put("ak_id", token.accessKeyId);
            json.put("ak_secret", token.accessKeySecret);
            json.put("sts_token", token.securityToken);
            json.put("app_key", cipher.getAppKey());
            json.put("device_id", cipher.getDeviceId());
            json.put("sdk_code", "software_nls_tts_offline");
            json.put("workspace", ttsDir);
            json.put("mode_type", "0");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return json.toString();
    }

    /**
     * Returns the raw encrypted string; decryption is left to the caller.
     */
    public static String getTicket() {
        SdkConfig config = ServiceLocator.getInstance().getSdkConfig();
        String encrypted = config.getStorage().getString("tts_ticket", "");
        return encrypted;
    }

    /**
     * The plain license JSON passed in is stored only in encrypted form.
     */
    public static void saveTicket(String ticket) {
        SdkConfig config = ServiceLocator.getInstance().getSdkConfig();
        String encrypted = config.getCipher().encrypt(ticket);
        config.getStorage().putString("tts_ticket", encrypted);
    }

    /**
     * STS 临时凭证（Security Token Service）。
     * 
     * <ul>
     *   <li>accessKeyId: 临时访问密钥 ID</li>
     *   <li>accessKeySecret: 临时访问密钥 Secret</li>
     *   <li>securityToken: 安全令牌</li>
     * </ul>
     */
    public static class StsToken {
        /**
         * 临时访问密钥 ID。
         */
        public String accessKeyId;
        
        /**
         * 临时访问密钥 Secret。
         */
        public String accessKeySecret;
        
        /**
         * 安全令牌。
         */
        public String securityToken;

        /**
         * Missing keys become empty strings through optString, which isIncomplete then rejects;
         * JSON that fails to parse is reported and gives null.
         */
        public static StsToken parseJson(String json) {
            try {
                JSONObject stsJson = new JSONObject(json);
                StsToken token = new StsToken();
                token.accessKeyId = stsJson.optString("stsAccessKeyId");
                token.accessKeySecret = stsJson.optString("stsAccessKeySecret");
                token.securityToken = stsJson.optString("stsToken");
                return token;
            } catch (JSONException e) {
                ErrorReporter.report(e);
                return null;
            }
        }

        /**
         * True if any of the three credentials is null or empty.
         */
        public boolean isIncomplete() {
            return TextUtils.isEmpty(accessKeyId)
                    || TextUtils.isEmpty(accessKeySecret)
                    || TextUtils.isEmpty(securityToken);
        }
    }
}
