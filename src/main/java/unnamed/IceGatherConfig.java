/*
 * Holds the collection configuration in static fields and fills them from server JSON. parseConfig
 * reads the "ice_gather" section into scalars, an optional strategy, an optional upload tunnel and
 * the collector list built by parseCollectors. The state is shared process-wide and overwritten
 * field by field, so a parse that throws midway keeps the fields already written. tunnels is a
 * CopyOnWriteArrayList, so readers iterating it while it is cleared and refilled work on a
 * snapshot.
 */
package unnamed;

import com.amap.location.support.log.ALLog;
import com.amap.location.support.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据采集云端配置项
 */
public class IceGatherConfig {
    //配置的名字
    public static String name = "";
    //配置的id
    public static int id = 190000;
    //配置的版本号
    public static String ver = "";
    public static String pre = "";

    /**
     * parseConfig reads the "lspeedH" key into lspeedHigh, so this field is not updated by it.
     */
    public static int lspeedH = 65;
    public static int ldis = 0;
    public static int ltime = 0;

    public static int uploads = 5;
    public static int interval = -1;
    //采集项配置
    public static List<ConfigSource> tunnels = new CopyOnWriteArrayList<ConfigSource>();
    /**
     * Set only from an "apsUpTunnel" object; while set, type-7 entries in "col" produce no source.
     */
    public static ConfigSource upTunnel;

    public static int cd = 180;
    public static int lspeedL = 0;
    public static int lspeedHigh = 0;

    //策略配置
    public static StrategyConfig stgy;
    public static boolean battery = false;
    public static String pendingKey = null;

    /**
     * Returns true only when "ice_gather" exists and parsing reaches its end; name, id and ver are
     * required because getString and getInt throw when they are missing, while the optional ints
     * keep their current values. Without the section nothing changes and false is returned.
     */
    public static boolean parseConfig(JSONObject json) {
        try {
            if (json.has("ice_gather")) {
                JSONObject iceGather = json.optJSONObject("ice_gather");
                name = iceGather.getString("name");
                id = iceGather.getInt("id");
                ver = iceGather.getString("ver");
                // Falls back to false rather than the current value, so a config lacking the key
                // resets the flag.
                battery = iceGather.optBoolean("battery", false);

                cd = iceGather.optInt("cd", cd);
                interval = iceGather.optInt("interval", interval);
                lspeedHigh = iceGather.optInt("lspeedH", lspeedHigh);
                lspeedL = iceGather.optInt("lspeedL", lspeedL);
                ldis = iceGather.optInt("ldis", ldis);
                ltime = iceGather.optInt("ltime", ltime);
                uploads = iceGather.optInt("uploads", uploads);

                // stgy and upTunnel are replaced when their objects are present and left as they
                // were otherwise.
                JSONObject stgyObj = iceGather.optJSONObject("stgy");
                if (stgyObj != null) {
                    stgy = new StrategyConfig(stgyObj);
                }

                // Parsed before the collectors because parseCollectors checks upTunnel when it
                // meets a type-7 entry.
                JSONObject upTunnelJson = iceGather.optJSONObject("apsUpTunnel");
                if (upTunnelJson != null) {
                    upTunnel = parseTunnel(upTunnelJson);
                }

                // parseCollectors catches its own errors, so a bad entry leaves the list holding
                // only the entries parsed before it.
                tunnels.clear();
                tunnels.addAll(parseCollectors(iceGather));
                return true;
            }
        } catch (Exception e) {
            ALLog.e("ice_gather", "云控配置异常:" + e.getMessage() + "," + (json != null ? json.toString() : "null"));
        }
        return false;
    }

    public static String getCacheKey() {
        return  "ice_gather_" + name;
    }

    /**
     * Starts from LocationSettings defaults; ver, src and license are overridden only by non-empty
     * strings, so {"ver":""} keeps the default version, while interval takes any int present.
     */
    public static ConfigSource parseTunnel(JSONObject nets) {
        LocationSettings locationSettings = new LocationSettings();
        String ver = nets.optString("ver", locationSettings.version);
        if (!TextUtils.isEmpty(ver)) {
            locationSettings.version = ver;
        }

        String src = nets.optString("src", locationSettings.source);
        if (!TextUtils.isEmpty(src)) {
            locationSettings.source = src;
        }

        String license = nets.optString("license", locationSettings.license);
        if (!TextUtils.isEmpty(license)) {
            locationSettings.license = license;
        }

        locationSettings.interval = nets.optInt("interval", locationSettings.interval);

        return locationSettings;
    }

    /**
     * Builds one ConfigSource per "col" entry, choosing the subclass by "type"; size defaults to
     * 20 and signal to 0. An exception stops the loop, and the sources built so far are returned.
     */
    public static List<ConfigSource> parseCollectors(JSONObject object) {
        List<ConfigSource> collectors = new ArrayList<ConfigSource>();
        try {
            JSONArray collectorArray = object.optJSONArray("col");
            if (collectorArray != null) {
                for (int i = 0; i < collectorArray.length(); i++) {
                    JSONObject entry = collectorArray.getJSONObject(i);
                    ConfigSource source = null;
                    int type = entry.optInt("type");
                    int size = entry.optInt("size", 20);
                    int signal = entry.optInt("signal", 0);
                    // Each "sensor" item becomes a SensorConfig whose interval is 1000000 divided
                    // by "frequecy", e.g. 50 gives 20000; 0 stays 0 and skips the division.
                    if (type == 8) {//传感器数据
                        CollectConfig config = new CollectConfig();
                        JSONArray sensorArray = entry.getJSONArray("sensor");
                        for (int j = 0; j < sensorArray.length(); j++) {
                            JSONObject objSensor = sensorArray.getJSONObject(j);
                            SensorConfig sensorConfig = new SensorConfig();
                            sensorConfig.type = objSensor.optInt("type");
                            sensorConfig.interval = objSensor.optInt("frequecy");
                            if(sensorConfig.interval != 0) {
                                sensorConfig.interval = 1000000 / sensorConfig.interval;
                            }
                            sensorConfig.event = objSensor.optInt("event");
                            sensorConfig.cache = objSensor.optBoolean("cache");
                            config.sensors.add(sensorConfig);
                            // source is assigned only inside this loop, so an empty "sensor" array
                            // leaves it null.
                            source = config;
                        }
                    } else if (type == 4) {
                        NmeaConfig nmeaConfig = new NmeaConfig();
                        source = nmeaConfig;
                        nmeaConfig.nmea = entry.optString("nmea", nmeaConfig.nmea);
                    } else if (type == 7) {
                        // Yields a tunnel only when upTunnel is null, and upTunnel may survive
                        // from an earlier parseConfig call; otherwise source stays null and
                        // parsing ends at the assignments below.
                        if (null == upTunnel) {
                            source = parseTunnel(entry);
                        }
                    } else if (type == 9) {
                        source = new BluetoothConfig();
                    } else if (type == 12 || type == 13) {
                        PassiveConfig config = new PassiveConfig();
                        source = config;
                        config.passive = entry.optBoolean("passive", config.passive);
                    } else if (type == 16) {
                        DistanceConfig config = new DistanceConfig();
                        source = config;
                        config.distance = entry.optInt("distance", config.distance);
                    } else {
                        // Any other type gets a plain ConfigSource carrying only type, size and
                        // signal.
                        source = new ConfigSource();
                    }
                    //未生成配置时此处抛出异常，结束解析
                    source.type = type;
                    source.size = size;
                    source.signal = signal;
                    collectors.add(source);
                }
            }
        } catch (Exception e) {
            ALLog.e("ice_gather", "云控配置异常:" + e.getMessage() + "," + (object != null ? object.toString() : "null"));
        }
        return collectors;
    }
}
