/*
 * A mutable bean for the push token request: every session field has a getter and a setter except
 * sdkType. sdkType starts at 1 and has only a getter, so every object of this class reports 1.
 * String fields start null and userType starts at 0 until they are set; nothing here checks that
 * any of them was filled in.
 */
package com.amap.sctx.request.push;

/** The push session: app, order, driver and user, and the device token. */
public class PushTokenParams {
    private String appName;
    private int userType;
    private String orderId;
    private String driverId;
    private String deviceToken;
    /**
     * Only this initializer ever sets the value, since no setter exists.
     */
    private int sdkType = 1;
    private String userId;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getDriverId() { return driverId; }
    public void setDriverId(String driverId) { this.driverId = driverId; }
    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
    public int getSdkType() { return sdkType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
