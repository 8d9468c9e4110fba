/*
 * Forwards start, stop, config loading and sensor, audio, speech, GPS, order and behavior data to
 * the SecurityDefenceService singleton through static methods. Each call catches any Exception,
 * including one from getInstance, and logs it through the same-package SecurityManager, which
 * shadows java.lang.SecurityManager, so callers never see exceptions; Errors still propagate.
 */
package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.delegate.INetworkDelegate;
import com.sophon.securitydefence.service.SecurityDefenceConfig;
import com.sophon.securitydefence.service.SecurityDefenceService;

import org.json.JSONObject;

public class SecurityServiceWrapper {

    public static void startService() {
        try {
            SecurityDefenceService.getInstance().start();
        } catch (Exception e) {
            // Failures are logged under the tag activate, not startService, so log searches must
            // use that name; stopService likewise logs as deactivate.
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#activate exception: " + e);
        }
    }

    public static void stopService() {
        try {
            SecurityDefenceService.getInstance().stop();
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#deactivate exception: " + e);
        }
    }

    public static void loadConfigAsync(SecurityDefenceConfig config) {
        try {
            SecurityDefenceService.getInstance().asyncLoad(config);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#asyncLoad exception: " + e);
        }
    }

    public static void reportBehaviorEvent(int type, String params) {
        try {
            // The event time is the wall-clock time of this call, not one the caller supplies, so
            // late reports are stamped late.
            SecurityDefenceService.getInstance().putBehaviorEvent(type, params, System.currentTimeMillis());
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putBehaviorEvent exception: " + e);
        }
    }

    public static void reportOrder(OrderInfo orderInfo, long order) {
        try {
            SecurityDefenceService.getInstance().putOrderInfo(orderInfo, order);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putOrderInfo exception: " + e);
        }
    }

    public static void reportGps(GpsInfo gpsInfo) {
        try {
            SecurityDefenceService.getInstance().putGPSData(gpsInfo);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putGPSData exception: " + e);
        }
    }

    public static void reportAsrSamples(short[] samples, int length, long channel, long timestamp, int sourceType, String sessionId, JSONObject sttResult) {
        try {
            // Arrays and lengths pass through as given; nothing here checks length against
            // samples.length or copies the array.
            SecurityDefenceService.getInstance().putASRSampleData(samples, length, channel, timestamp, sourceType, sessionId, sttResult);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putASRSampleData exception: " + e);
        }
    }

    public static void reportAsrResult(String channel, String result, long sessionId) {
        try {
            // Here channel is a String and sessionId a long, the reverse of reportAsrSamples,
            // where channel is the long.
            SecurityDefenceService.getInstance().putASRResult(channel, result, sessionId);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putASRResult exception: " + e);
        }
    }

    public static void reportAudio(short[] samples, int length, long sessionId, long timestamp, int sourceType) {
        try {
            SecurityDefenceService.getInstance().putAudioData(samples, length, sessionId, timestamp, sourceType);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putAudioData exception: " + e);
        }
    }

    public static void reportAccelerometer(float[] values, long timestamp) {
        try {
            // The three IMU methods share one shape: a float array of readings and a
            // caller-supplied timestamp, unlike reportBehaviorEvent, which stamps its own.
            SecurityDefenceService.getInstance().putIMUACC(values, timestamp);
        } catch (Exception e) {
            // The tag here is putIMUAcc, not the called putIMUACC, which matters when searching
            // logs.
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putIMUAcc exception: " + e);
        }
    }

    public static void reportGyroscope(float[] values, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putIMUGyr(values, timestamp);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putIMUGyr exception: " + e);
        }
    }

    public static void reportMagnetometer(float[] values, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putIMUMag(values, timestamp);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#putIMUMag exception: " + e);
        }
    }

    public static void deliverResponse(INetworkDelegate.IModelRequestCallback callback, String channel, String requestId) {
        try {
            // A null callback throws NullPointerException, an Exception, so it is caught and
            // logged rather than reaching the caller.
            callback.onResponse(channel, requestId);
        } catch (Exception e) {
            SecurityManager.getInstance().logMessage("SecurityServiceWrap#onResponse exception: " + e);
        }
    }
}
