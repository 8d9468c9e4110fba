/*
 * Both the AES key and the install code come from stored, which creates sixteen random bytes under
 * a name on first use and returns the same ones from the app's preferences afterwards. encrypt
 * puts a fresh IV in front of the cipher text and encodes the whole with URL-safe Base64, and
 * decrypt splits the first sixteen decoded bytes off again as the IV. Every failure in either
 * direction ends as an empty string instead of an exception.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The security component: AES text encryption (random IV before the cipher text, URL-safe Base64) with a key
 * made once per install and kept in the app's store, and the install's code (btCode), made and kept
 * the same way, that requests carry.
 */
@RouterService(interfaces = {BtService.class}, singleton = true)
public class BtServiceImpl implements BtService {
    private static final String STORE = "bt_security";
    /** Request code appends the cipher text to URLs as it is (ParamSigningRequest's ep). */
    private static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private final SecureRandom random = new SecureRandom();

    @Override
    public String encrypt(String text) {
        try {
            // A new IV on each call makes the same text encrypt differently every time.
            byte[] iv = randomBytes(16);
            byte[] sealed = AesCipher.encrypt(stored("key"), text.getBytes(StandardCharsets.UTF_8), iv);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    /** The plain text, or "" when the text is not this install's cipher text. */
    @Override
    public String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, URL_SAFE);
            byte[] iv = java.util.Arrays.copyOfRange(in, 0, 16);
            // Input shorter than sixteen bytes makes this copy throw, which ends as an empty
            // result.
            byte[] sealed = java.util.Arrays.copyOfRange(in, 16, in.length);
            return new String(AesCipher.decrypt(stored("key"), sealed, iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getBtCode() {
        StringBuilder hex = new StringBuilder();
        for (byte b : stored("code")) {
            // Sixteen bytes give thirty-two lowercase hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** 16 random bytes saved under the name on first use, the same ones afterwards. */
    private synchronized byte[] stored(String name) {
        SharedPreferences store = AMapAppGlobal.getApplication().getSharedPreferences(STORE, 0);
        String saved = store.getString(name, null);
        if (saved == null) {
            saved = Base64.encodeToString(randomBytes(16), Base64.NO_WRAP);
            store.edit().putString(name, saved).apply();
        }
        return Base64.decode(saved, Base64.NO_WRAP);
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }
}
