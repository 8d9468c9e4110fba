/*
 * Acts as every module the CRO manager needs, and moduleSet hands this one object over six times.
 * The app's recorder pushes start, stop and PCM events in, and they fan out to whatever the
 * manager registered through the add methods. Every other answer reads the app config, the remote
 * config or the login afresh on each call.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app as the CRO manager's modules: the recorder feed (the app's recorder calls
 * onRecordStart/onRecordStop/onPcm), the cloud switch (the synced settings, remote config
 * "ajx_cloud_nativeDepend"), the log, the driver's location state (the ad code of the saved login,
 * UserTokenHelper.getUserAdCode(), and the location permission) and the record settings store
 * (SharedPreferences "cro" in the files directory).
 */
public class CroHost implements FirstModule, SecondModule, ThirdModule, FourthModule, FifthModule, KeyValueStore2 {
    private final AppContext app;
    /**
     * Copy-on-write lists let the recorder iterate while the manager is still adding listeners,
     * with no lock.
     */
    private final List<ResultCallback3> recordListeners = new CopyOnWriteArrayList<>();
    private final List<PcmConsumer> consumers = new CopyOnWriteArrayList<>();
    public final Map<String, String> extraInfo = new ConcurrentHashMap<>();

    public CroHost(AppContext app) {
        this.app = app;
    }

    public ModuleSet moduleSet() {
        return new ModuleSet.Builder().withFirstModule(this).withSecondModule(this).withThirdModule(this)
                .withFourthModule(this).withFifthModule(this).withSixthModule(this).build();
    }

    /**
     * Listeners hear a start through onFailure(orderId), and a stop, below, through
     * onSuccess(orderId).
     */
    public void onRecordStart(String orderId) {
        for (ResultCallback3 l : recordListeners) l.onFailure(orderId);
    }

    public void onRecordStop(String orderId) {
        for (ResultCallback3 l : recordListeners) l.onSuccess(orderId);
    }

    public void onPcm(short[] pcm) {
        // Each consumer gets its own clock reading, so two consumers may see different stamps for
        // one buffer; all of them share the same array.
        for (PcmConsumer c : consumers) c.onPcm(pcm, System.currentTimeMillis());
    }

    @Override public void addRecordListener(ResultCallback3 l) { recordListeners.add(l); }
    @Override public void addPcmConsumer(PcmConsumer c) { consumers.add(c); }

    @Override
    public String getJson() {
        RemoteConfig remote = ServiceLocator.get(RemoteConfig.class);
        // Falls back to an empty JSON object when no RemoteConfig is registered or the key is
        // missing.
        return remote == null ? "{}" : remote.getString("ajx_cloud_nativeDepend", "{}");
    }

    @Override public boolean isProductionEnv() { return !app.getConfig().isDebug(); }
    /**
     * A later value overwrites an earlier one under the same key; ConcurrentHashMap rejects null
     * keys or values with a NullPointerException.
     */
    @Override public void addExtraInfo(Map<String, String> info) { extraInfo.putAll(info); }
    @Override public void print(String message) { Log.i("CroManager", message); }
    @Override public boolean isDebug() { return app.getConfig().isDebug(); }

    @Override public String getCityCode() { return UserTokenHelper.getUserAdCode(); }
    @Override public String getAdCode() { return UserTokenHelper.getUserAdCode(); }

    @Override
    public boolean hasPermission() {
        // Only fine location counts; a device that grants coarse location alone reports false.
        return app.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private SharedPreferences prefs() {
        // Fetched on every call; edits use apply, so writes reach disk asynchronously while reads
        // see them at once.
        return app.getContext().getSharedPreferences("cro", Context.MODE_PRIVATE);
    }

    @Override public String getName() { return "cro"; }
    @Override public void remove(String key) { prefs().edit().remove(key).apply(); }
    @Override public void put(String key, String value) { prefs().edit().putString(key, value).apply(); }
    /**
     * The map's toString, for example {k=v}, not JSON.
     */
    @Override public String getString() { return prefs().getAll().toString(); }
    @Override public Map<String, ?> getAll() { return prefs().getAll(); }
    @Override public String getDirPath() { return app.getContext().getFilesDir().getAbsolutePath(); }
}
