/*
 * Every call reads the saved login JSON from the key-value store again and picks one field out of
 * it.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/** The signed-in user's token and ad code, from the login JSON the app saves (login_token_key). */
public final class UserTokenHelper {

    public static String getToken() {
        return field("token");
    }

    public static String getUserAdCode() {
        return field("userAdCode");
    }

    private static String field(String name) {
        String saved = ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                .getString("login_token_key", "");
        // A missing saved login, unparsable JSON and a missing field all give an empty string.
        if (TextUtils.isEmpty(saved)) return "";
        try {
            return new JSONObject(saved).optString(name);
        } catch (Exception e) {
            return "";
        }
    }
}
