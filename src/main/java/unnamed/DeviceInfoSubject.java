/*
 * Collects device descriptors into deviceParams under short keys: OS version, build display
 * string, model, manufacturer and, when a Context is given, a channel read from the installed APK.
 * The builder carries only the optional Context, and the constructor fills the map once.
 * putDeviceParam drops null or empty keys and values, so a blank Build field leaves no entry.
 * staticParams and extraParams are exposed through getters but are not written by this class.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoSubject {
    public static final String TAG = "c";

    /**
     * The getters below return these maps themselves, so changes made by callers affect this
     * instance.
     */
    public final HashMap<String, String> staticParams = new HashMap<>();
    public final HashMap<String, Object> extraParams = new HashMap<>();
    public final HashMap<String, String> deviceParams = new HashMap<>();

    public static class SubjectBuilder {
        public Context context = null;

        public SubjectBuilder setContext(Context ctx) {
            context = ctx;
            return this;
        }

        public DeviceInfoSubject build() {
            return new DeviceInfoSubject(this);
        }
    }
    // 设备信息
    public DeviceInfoSubject(SubjectBuilder builder) {
        // Each add call writes one distinct key, so their order does not change the result.
        addOsVersion();//操作系统版本
        addOsBuild();//操作系统构建版本
        addModel();//设备型号
        addManufacturer();//设备制造商
        // Without a Context, no "ca" entry is added.
        if (builder.context != null) {
            initChannel(builder.context);
        }
        Logger5.logInfo(TAG, "Subject created successfully.");
    }

    //操作系统版本
    private final static String deviceNameTag = "ot";

    public final void addOsVersion() {
        // For example, a release of "13" gives "android-13".
        String deviceVersion = "android-" + Build.VERSION.RELEASE;
        putDeviceParam(deviceNameTag, deviceVersion);
    }

    //设备构建版本号
    private final static String DEVICE_PROPERTY_KEY = "ov";

    public final void addOsBuild() {
        putDeviceParam(DEVICE_PROPERTY_KEY, Build.DISPLAY);
    }

    //设备型号
    private final static String DEVICE_MODEL = "dm";

    public final void addModel() {
        putDeviceParam(DEVICE_MODEL, android.os.Build.MODEL);
    }

    //设备制造商
    private final static String DEVICE_MANUFACTURE = "df";

    public final void addManufacturer() {
        putDeviceParam(DEVICE_MANUFACTURE, Build.MANUFACTURER);
    }

    private static final String channel = "ca";  //ca 渠道

    public void initChannel(Context context) {
        addChannel(context);
    }

    public void addChannel(Context context) {
        // 如果渠道id不为空, 则加入到DeviceParams中
        String channelStr = ChannelReader.readChannelFromApk(new java.io.File(context.getApplicationInfo().sourceDir));
        // A null channel is skipped here; an empty one is also dropped, by putDeviceParam.
        if (channelStr != null) {
            putDeviceParam(channel, channelStr);
        }
    }

    public Map<String, String> getDeviceParams() {
        return deviceParams;
    }

    public Map<String, String> getStaticParams() {
        return staticParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }


    public final void putDeviceParam(String key, String value) {
        // Null or empty keys and values are ignored, and an existing key is overwritten by a later
        // put.
        if (key == null || value == null || key.isEmpty() || value.isEmpty()) {
            return;
        }
        deviceParams.put(key, value);
    }
}
