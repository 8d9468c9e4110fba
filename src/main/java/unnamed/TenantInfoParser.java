/*
 * Builds a TenantInfo from JSON text. Text that isn't a JSON object, or null, yields null. A valid
 * object that lacks a field gets an empty string for that field.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a tenant config text; null when it is no config. */
public final class TenantInfoParser {
    private TenantInfoParser() {
    }

    public static TenantInfo parse(String info) {
        try {
            JSONObject object = new JSONObject(info);
            TenantInfo tenant = new TenantInfo();
            tenant.tenantId = object.optString("tenantId");
            tenant.tenantName = object.optString("tenantName");
            return tenant;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
