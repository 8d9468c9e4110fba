/*
 * Supplies device identifiers and an encrypted device-info string as a routed singleton service.
 * Identifiers come from DeviceInfoUtils; where the IMEI is empty, the location service's adiu is
 * used instead. Once privacy is agreed, either at app creation or later through onAgreePrivacy,
 * updateConfig writes MAC, IMSI, source, utdid, token and ad code into the app config. Below API
 * 22 it also stores signal strength as dbm. buildInfoString composes a semicolon-separated
 * key:value record once, encrypts it and caches it statically.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valdevia.router.interfaces.annotation.RouterService;
import com.ut.device.UTDevice;

import java.lang.reflect.Method;

/**
 * Registered as a singleton for both AdvertisedComponentB and DeviceIdProvider, with priority
 * 1000.
 */
@RouterService(interfaces = {AdvertisedComponentB.class, DeviceIdProvider.class}, singleton = true, priority = 1000)
public class DeviceInfoProvider extends AppServiceBase implements DeviceIdProvider {
    // Encrypted result of buildInfoString, shared by all instances. Once it is non-empty it is
    // returned as is, so later location or network changes do not appear in it.
    public static String cachedInfo;
    // Set only by updateConfig below API 22; it is the manager that the signal listener is
    // registered with.
    public TelephonyManager telephonyManager;


    @Override
    public String getDeviceIdentifier() {
        // Prefers the IMEI; a null or empty value falls back to the adiu.
        String diu = DeviceInfoUtils.getImei(mAppContext.getApplication());
        if (TextUtils.isEmpty(diu)) {
            diu = ServiceLocator.getService(LocationService2.class).getAdiu();
        }
        return diu;
    }

    @Override
    public String getAdiu() {
        return ServiceLocator.getService(LocationService2.class).getAdiu();
    }

    @Override
    public String getDiu() {
        return DeviceInfoUtils.getImei(mAppContext.getApplication());
    }

    @Override
    public String getMacAddress() {
        return DeviceInfoUtils.getMacAddress(mAppContext.getApplication());
    }

    @Override
    public void onAgreePrivacy() {
        super.onAgreePrivacy();
        updateConfig();
    }

    @Override
    public void onAppCreate(AppContext appContext) {
        super.onAppCreate(appContext);
        if (appContext.getConfig().isPrivacyAgreed()) {
            updateConfig();
        }
    }

    public static String getNetworkTypeName() {
        DownloadService downloadService = ServiceLocator.getService(DownloadService.class);
        int networkType = downloadService.getNetworkType();
        // 2G 1, 3g 2, 4G 3, wifi 4
        String typeName = null;
        // Any code outside 1 to 4, including 0, yields "unknown".
        switch (networkType) {
            case 1:
                typeName = "2G";
                break;
            case 2:
                typeName = "3G";
                break;
            case 3:
                typeName = "4G";
                break;
            case 4:
                typeName = "wifi";
                break;
            default:
                typeName = "unknown";
                break;
        }
        return typeName;
    }

    @Override
    public String buildInfoString() {
        // If encrypt returned an empty string, the record would be rebuilt on every call.
        if (!TextUtils.isEmpty(cachedInfo)) return cachedInfo;
        final AppConfig config = mAppContext.getConfig();
        final Application application = mAppContext.getApplication();
        StringBuilder sb = new StringBuilder();

        Location location = ServiceLocator.getService(LocationService2.class).getLatestLocation(true);
        // When the transformed location is null, the lat and lon fields stay empty.
        Location newLoc = ServiceLocator.getService(LocationService2.class).transformLocation(location);

        sb.append("diu:").append(DeviceInfoUtils.getImei(application)).append(";");
        // Empty until updateConfig has stored the utdid under this key.
        sb.append("tid:").append(config.getString("taobaoId", "")).append(";");
        sb.append("div:").append("ANDH" + config.getValue("sdkVersion")).append(";");
        sb.append("dibv:").append(config.getValue("dibv")).append(";");
        sb.append("lat:").append(newLoc != null ? newLoc.getLatitude() : "").append(";");
        sb.append("lon:").append(newLoc != null ? newLoc.getLongitude() : "").append(";");
        sb.append("manufacture:").append(Build.MANUFACTURER).append(";");
        sb.append("model:").append(Build.MODEL).append(";");
        sb.append("networktype:").append(getNetworkTypeName()).append(";");
        // The last field carries MCC and MNC joined by a hyphen, with no trailing semicolon.
        sb.append("carrier:").append(DeviceInfoUtils.getMobileCountryCode(application)).append("-").append(DeviceInfoUtils.getMobileNetworkCode(application));
        // The cache holds the encrypted form produced by BtService, not the plain record.
        cachedInfo = ServiceLocator.getService(BtService.class).encrypt(sb.toString());
        return cachedInfo;
    }

    public final void updateConfig() {
        final AppConfig config = mAppContext.getConfig();
        final Application application = mAppContext.getApplication();
        config.put("diu1", DeviceInfoUtils.getMacAddress(application));
        config.put("imsi", DeviceInfoUtils.getImsi(application));
        // The IMSI is stored under both "imsi" and "diu3".
        config.put("diu3", DeviceInfoUtils.getImsi(application));
        config.put("dsrc", "AppStore");
        config.put("taobaoId", UTDevice.getUtdid(application));

        putSecurityParams(config);
        // A fresh listener is registered on every call on these API levels.
        if (Build.VERSION.SDK_INT < 22) {
            telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    try {
                        // dbm
                        Method method = signalStrength.getClass().getMethod("getDbm");
                        Object ret = method.invoke(signalStrength);
                        if (ret != null) {
                            // Stored as a decimal string; for example, -85 becomes "-85".
                            config.put("dbm", "" + ((Integer) ret).intValue());
                        }

                    } catch (Exception e) {
                        Logger5.logException(e);
                    }
                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public final void putSecurityParams(AppConfig config) {
        // Token and ad code are captured at call time; later changes need another call.
        config.put("token", UserTokenHelper.getToken());
        config.put("userAdCode", UserTokenHelper.getUserAdCode());
    }

}
