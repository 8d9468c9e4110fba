/*
 * Gives the app one shared entry point to location, with most calls forwarded to whatever
 * getDelegate returns. getDelegate checks permission on every call and returns either NO_OP or a
 * LocationProvider that it creates on first use. stopLocation and release prefer an existing
 * provider, so they bypass the permission check. Some answers are built here and not forwarded:
 * the unchanged coordinate transform, the device id, an address from the platform Geocoder, and a
 * satellite count kept in gpsNum. The GNSS status handlers update gpsNum, while locate answers
 * either from a known fix or from the next one.
 */
package unnamed;

import android.location.Location;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;

/**
 * 定位服务门面类
 *
 * 所有调用转发给 getDelegate() 返回的实现；
 * 真实的 LocationProvider 在第一次使用时才创建（延迟加载）。
 */
public class LocationServiceFacade implements LocationService2 {
    
    // ========== 静态成员 ==========
    
    /**
     * 不允许定位时使用的替代实现
     */
    public static final LocationService NO_OP = new DisabledLocationService();
    
    /**
     * 获取单例实例
     */
    public static LocationServiceFacade getInstance() {
        return SingletonHolder.getInstance();
    }
    
    /**
     * 静态内部类单例持有者
     */
    public static class SingletonHolder {
        /**
         * INSTANCE is created when SingletonHolder is first initialized. The JVM does that once
         * and thread-safely, so concurrent getInstance calls share one facade.
         */
        public static final LocationServiceFacade INSTANCE = new LocationServiceFacade();
        
        public static LocationServiceFacade getInstance() {
            return INSTANCE;
        }
    }
    
    // ========== 成员变量 ==========
    
    /**
     * 被包装的真实实现，第一次使用时创建
     */
    public LocationProvider delegate;

    /**
     * Satellites used in the last fix, from the GNSS status the location code's monitor forwards.
     */
    public int gpsNum;
    
    // ========== 构造方法 ==========
    
    public LocationServiceFacade() {
    }
    
    // ========== 定位控制方法（直接转发到 delegate）==========
    
    @Override
    public void startLocation() {
        // Like the forwarding methods below, this looks up the delegate on every call, so a change
        // in permission takes effect at the next call.
        getDelegate().startLocation();
    }
    
    @Override
    public void stopLocation() {
        // An existing provider is used even when location is no longer allowed, so a provider
        // started earlier can still be stopped. Only when none exists does the call go through
        // getDelegate, which gives NO_OP without permission and creates a provider otherwise.
        createdOrDelegate().stopLocation();
    }
    
    @Override
    public void release() {
        createdOrDelegate().release();
    }

    /**
     * This uses the same facade lock as getDelegate, so the null check and the read of delegate
     * cannot interleave with getDelegate assigning it.
     */
    private synchronized LocationService createdOrDelegate() {
        return delegate != null ? delegate : getDelegate();
    }
    
    // ========== 导航相关方法 ==========
    
    @Override
    public void startNavi() {
        getDelegate().startNavi();
    }
    
    @Override
    public void stopNavi() {
        getDelegate().stopNavi();
    }
    
    // ========== Getter/Setter 方法 ==========
    
    @Override
    public String getProvider() {
        return getDelegate().getProvider();
    }
    
    @Override
    public JsFunctionCallback getJsCallback() {
        return getDelegate().getJsCallback();
    }
    
    @Override
    public void setJsCallback(JsFunctionCallback jsCallback) {
        getDelegate().setJsCallback(jsCallback);
    }
    
    @Override
    public LocationCache getClientOption() {
        return getDelegate().getClientOption();
    }
    
    @Override
    public void setTraceEnabled(boolean enabled) {
        getDelegate().setTraceEnabled(enabled);
    }
    
    // ========== 回调管理方法 ==========
    
    @Override
    public void addCallback(LocationListener3 callback) {
        getDelegate().addCallback(callback);
    }
    
    @Override
    public void removeCallback(LocationListener3 callback) {
        getDelegate().removeCallback(callback);
    }
    
    @Override
    public void addNaviCallback(LocationListener3 callback) {
        getDelegate().addNaviCallback(callback);
    }
    
    @Override
    public void removeNaviCallback(LocationListener3 callback) {
        getDelegate().removeNaviCallback(callback);
    }
    
    @Override
    public void removeLocationCallback(LocationListener3 callback) {
        getDelegate().removeLocationCallback(callback);
    }
    
    // ========== 位置数据方法 ==========
    
    @Override
    public LocationCache getLocationConfig() {
        return getDelegate().getLocationConfig();
    }
    
    @Override
    public Location getCachedLocation(boolean wgs84) {
        return getDelegate().getCachedLocation(wgs84);
    }
    
    @Override
    public Location getLastKnownLocation() {
        return getDelegate().getLastKnownLocation();
    }
    
    @Override
    public List<SCTXTraceLocation> getTraceLocations() {
        return getDelegate().getTraceLocations();
    }
    
    @Override
    public Location getLocation(boolean wgs84) {
        return getDelegate().getLocation(wgs84);
    }
    
    @Override
    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
        getDelegate().setLocationMode(mode);
    }
    
    @Override
    public String getAdCode() {
        return getDelegate().getAdCode();
    }
    
    @Override
    public LocationListener2 getLocationListenerInstance() {
        return getDelegate().getLocationListenerInstance();
    }
    
    @Override
    public void setLocationListener(LocationListener2 listener) {
        getDelegate().setLocationListener(listener);
    }
    
    // ========== 地址解析方法 ==========
    
    @Override
    public RegeocodeAddress getAddressByLatLng(double lat, double lon) {
        return getDelegate().getAddressByLatLng(lat, lon);
    }
    
    @Override
    public RegeocodeAddress getRegeocodeAddress(boolean wgs84) {
        return getDelegate().getRegeocodeAddress(wgs84);
    }
    
    @Override
    public RegeocodeAddress regeocode(boolean wgs84, LatLonPoint point) {
        return getDelegate().regeocode(wgs84, point);
    }
    
    // ========== 搜索相关方法 ==========
    
    @Override
    public PoiResult searchPoi(String keyword, String type, int limit) {
        return getDelegate().searchPoi(keyword, type, limit);
    }
    
    @Override
    public PoiDetail getSearchResult(int index) {
        return getDelegate().getSearchResult(index);
    }
    
    @Override
    public String getCityCode() {
        return getDelegate().getCityCode();
    }
    
    @Override
    public Location transformLocation(Location location) {
        // The device's fixes are used in the map's coordinates as they come.
        return location;
    }

    @Override
    public String getAdiu() {
        // This is read from the application context on each call and not through the delegate, so
        // it answers even while location is not allowed.
        return com.ut.device.UTDevice.getUtdid(com.valdevia.global.AMapAppGlobal.getApplication());
    }

    /** The device's geocoder, made on first use. */
    public android.location.Geocoder geocoder;

    /**
     * It is synchronized so that concurrent first calls create a single Geocoder, and every later
     * call returns that same instance.
     */
    public synchronized android.location.Geocoder geocoder() {
        if (geocoder == null) {
            geocoder = new android.location.Geocoder(com.valdevia.global.AMapAppGlobal.getApplication());
        }
        return geocoder;
    }

    /**
     * The device geocoder's address of the current location (adcode: the area code it gives).
     */
    @Override
    public AddressInfo getAddressInfo(boolean allowCache) {
        // allowCache is passed unchanged as getLocation's flag, so the fix comes from whichever
        // implementation getDelegate picks. When there is no fix, the result is null.
        Location location = getLocation(allowCache);
        if (location == null) {
            return null;
        }
        try {
            // This asks for at most one result. The platform getFromLocation blocks the calling
            // thread until the geocoder answers.
            List<android.location.Address> found = geocoder().getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            android.location.Address address = found.get(0);
            // Only the first result is used, and only its first address line.
            return new AddressInfo(address.getPostalCode(), address.getLocality(), address.getAddressLine(0));
        } catch (java.io.IOException e) {
            // An I/O failure from the geocoder is logged and reported as null, the same as finding
            // no address.
            Logger5.logException(e);
            return null;
        }
    }

    /**
     * Answers at once with the location already known, else with the next fix.
     */
    @Override
    public void locate(LocateCallback callback) {
        // A fix that is already known is delivered synchronously on the caller's thread, and
        // location is not started.
        Location known = getLocation(false);
        if (known != null) {
            callback.onLocated(known);
            return;
        }
        // The delegate is captured once, so the listener is added to and removed from the same
        // instance that startLocation is called on, even if getDelegate later returns something
        // else.
        final LocationService service = getDelegate();
        service.addCallback(new LocationListener3() {
            @Override
            public void onLocationChanged(Location location) {
                // The listener removes itself before delivering, so the callback gets only the
                // first fix. Location updates are not stopped here.
                service.removeCallback(this);
                callback.onLocated(location);
            }
        });
        // The listener is registered before starting, so a fix delivered during startLocation
        // itself still reaches it.
        service.startLocation();
    }

    @Override
    public int getGpsNum() {
        // This holds the count last written by either status handler, and is 0 until one of them
        // runs.
        return gpsNum;
    }

    public void onGnssStatusChanged(android.location.GnssStatus status) {
        int used = 0;
        // Example: with 8 satellites reported and 5 flagged usedInFix, gpsNum becomes 5.
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            if (status.usedInFix(i)) {
                used++;
            }
        }
        // The count is built in a local and written once, so a reader never sees a partly counted
        // value.
        gpsNum = used;
    }

    /**
     * This gives the same count from the older GpsStatus API. Both handlers write the same field,
     * so whichever ran last wins.
     */
    public void onGpsStatusChanged(android.location.GpsStatus status) {
        int used = 0;
        for (android.location.GpsSatellite satellite : status.getSatellites()) {
            if (satellite.usedInFix()) {
                used++;
            }
        }
        gpsNum = used;
    }

    // ========== 初始化方法 ==========
    
    @Override
    public void init() {
        // While location is not allowed, init reaches NO_OP and no provider is created by this
        // call.
        getDelegate().init();
    }
    
    // ========== 核心方法：延迟加载实现 ==========
    
    /**
     * 获取实际处理调用的 LocationService 实现
     *
     * 1. 不允许定位时返回 NO_OP
     * 2. 否则第一次调用时创建 LocationProvider，之后复用
     *
     * @return LocationService 实例
     */
    public final synchronized LocationService getDelegate() {
        // 1. 不允许定位时返回替代实现
        if (!ServiceLocator.getService(PermissionService.class).isLocationAllowed()) {
            // Permission is checked on every call and never cached. While location is not allowed,
            // every forwarded call except stopLocation and release reaches NO_OP instead of
            // an existing delegate. The created delegate is kept and used again once permission
            // returns.
            return NO_OP;
        }
        
        // 2. 延迟初始化
        if (delegate == null) {
            // The provider is created under the facade lock, so concurrent first calls create
            // exactly one LocationProvider. Calls made without permission never create it.
            delegate = new LocationProvider();
        }
        
        // 3. 返回真实实现
        return delegate;
    }
}
