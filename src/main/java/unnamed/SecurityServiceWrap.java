/*
 * Forwards control calls and sensor, audio, speech, order, location and behavior data to the
 * SecurityDefenceService singleton. Each method is a static pass-through with no state of its own,
 * catching any Exception from the call and logging it through SecurityManager.getSharedInstance()
 * with a tag naming the service method, so such exceptions are not rethrown to callers.
 */
package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.delegate.INetworkDelegate;
import com.sophon.securitydefence.service.SecurityDefenceConfig;
import com.sophon.securitydefence.service.SecurityDefenceService;

import org.json.JSONObject;

/**
 * 风控服务的包装类
 */
public class SecurityServiceWrap {
    
    /**
     * Stops the service; a failure is only logged, so callers cannot tell whether it stopped.
     */
    public static void deactivate() {
        try {
            SecurityDefenceService.getInstance().stop();
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#deactivate exception: " + exception);
        }
    }
    
    /**
     * Starts the service; as with deactivate, a failure is logged and not reported back.
     */
    public static void activate() {
        try {
            SecurityDefenceService.getInstance().start();
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#activate exception: " + exception);
        }
    }
    
    public static void putIMUAcc(float[] data, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putIMUACC(data, timestamp);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putIMUAcc exception: " + exception);
        }
    }
    
    /**
     * The log tag names the service method putIMUGyr rather than this wrapper; the other numbered
     * wrappers log the same way.
     */
    public static void putIMUGyr2(float[] data, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putIMUGyr(data, timestamp);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putIMUGyr exception: " + exception);
        }
    }
    
    /**
     * Passes the response straight to the given callback rather than the service; a null callback
     * throws NullPointerException inside the try, which is logged.
     */
    public static void notifyResponse(INetworkDelegate.IModelRequestCallback callback, String url, String data) {
        try {
            callback.onResponse(url, data);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#onResponse exception: " + exception);
        }
    }
    
    /**
     * Returns once the service's asyncLoad call returns; only exceptions thrown by that call
     * itself are caught here.
     */
    public static void asyncLoad2(SecurityDefenceConfig config) {
        try {
            SecurityDefenceService.getInstance().asyncLoad(config);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#asyncLoad exception: " + exception);
        }
    }
    
    public static void putASRResult2(String record, String file, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putASRResult(record, file, timestamp);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putASRResult exception: " + exception);
        }
    }

    /**
     * The event is stamped with the current wall-clock time, unlike the other put methods, which
     * take a timestamp from the caller or, for GPS, none.
     */
    public static void putBehaviorEvent2(int event, String data) {
        try {
            SecurityDefenceService.getInstance().putBehaviorEvent(event, data, System.currentTimeMillis());
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putBehaviorEvent exception: " + exception);
        }
    }

    /**
     * All seven arguments pass through unchanged; length and format2 are not checked against data
     * here.
     */
    public static void putASRSampleData2(short[] data, int length, long timestamp, long format2, int channels, String sessionId, JSONObject config) {
        try {
            SecurityDefenceService.getInstance().putASRSampleData(data, length, timestamp, format2, channels, sessionId, config);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putASRSampleData exception: " + exception);
        }
    }

    public static void putIMUMag2(float[] data, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putIMUMag(data, timestamp);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putIMUMag exception: " + exception);
        }
    }
    
    /**
     * Order info goes through with the caller's timestamp; a null orderInfo is passed on as is.
     */
    public static void putOrderInfo2(OrderInfo orderInfo, long timestamp) {
        try {
            SecurityDefenceService.getInstance().putOrderInfo(orderInfo, timestamp);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putOrderInfo exception: " + exception);
        }
    }
    
    public static void putAudioData2(short[] data, int length, long timestamp, long format2, int channels) {
        try {
            SecurityDefenceService.getInstance().putAudioData(data, length, timestamp, format2, channels);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putAudioData exception: " + exception);
        }
    }
    
    /**
     * The GpsInfo is the only argument; no separate timestamp is passed.
     */
    public static void putGPSData2(GpsInfo gpsInfo) {
        try {
            SecurityDefenceService.getInstance().putGPSData(gpsInfo);
        } catch (Exception exception) {
            SecurityManager.getSharedInstance().log("SecurityServiceWrap#putGPSData exception: " + exception);
        }
    }
}
