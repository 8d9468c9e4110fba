/*
 * Parses an authentication JSON string into public fields and exposes them, along with MAC, serial
 * and carrier values read from the given AuthConfig, through the DeviceIdentity getters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest implements DeviceIdentity {
    public String version;
    public boolean advance;
    public String faceId;
    public String userId;
    public String orderNo;
    public String nonce;
    public String sign;
    public AuthConfig config;

    /**
     * On malformed JSON the error is reported and every parsed field stays null. Otherwise missing
     * keys give "" (org.json optString), except version, which defaults to "1.0.0", and advance,
     * which is true only when isAdvance is a nonzero number.
     */
    public AuthRequest(String json, AuthConfig config) {
        this.config = config;
        try {
            JSONObject auth = new JSONObject(json);
            this.faceId = auth.optString("faceId", "");
            this.userId = auth.optString("userId");
            this.advance = auth.optInt("isAdvance", 0) != 0;
            this.orderNo = auth.optString("orderNo");
            this.version = auth.optString("version", "1.0.0");
            this.sign = auth.optString("sign");
            this.nonce = auth.optString("nonce");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public boolean isSupport4G() {
        return advance;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the parsed nonce, not a value read from the device.
     */
    @Override
    public String getDeviceModel() {
        return nonce;
    }

    @Override
    public String getImei() {
        return orderNo;
    }

    /**
     * The three config-backed getters need a non-null config, because the constructor stores it
     * without checking.
     */
    @Override
    public String getMacAddress() {
        return config.getMac();
    }

    @Override
    public String getSerialNumber() {
        return config.getSerial();
    }

    @Override
    public String getCarrierName() {
        return config.getCarrier();
    }

    @Override
    public String getNetworkType() {
        return faceId;
    }

    @Override
    public String getOsVersion() {
        return sign;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
