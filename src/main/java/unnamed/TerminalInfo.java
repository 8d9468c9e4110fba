/*
 * Holds the start-up page and service identifiers, and builds a fresh JSON description of the
 * device from Build fields on each call. loginPageUrl is a mutable static, so it can be pointed
 * elsewhere at run time, while the other two are constants.
 */
package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AJX pages and JS service the app starts with, and the device terminal description.
 */
public class TerminalInfo {
    public static final String MAIN_PAGE_URL = "path://ajx_bundle_driver/src/main/MainPage.page.js";
    public static final String SERVICE_NAME = "ajx_bundle_driver_service";
    public static String loginPageUrl = "path://ajx_bundle_driver/src/login/LoginPage.page.js";

    public static JSONObject getTerminalInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
        } catch (JSONException e) {
            // If a put fails, the error is logged and the object is returned with the fields added
            // so far.
            Logger5.logError(e);
        }
        return json;
    }
}
