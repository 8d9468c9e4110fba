/*
 * Runs the ice-gather plugin inside the icecream host with a Robolectric device that has an
 * accelerometer, a light sensor and one Wi-Fi scan result. Commands and the config arrive through
 * the host; work happens on the plugin's AmapLooper and a satellite collector thread, so the tests
 * use sync to wait for each looper to finish what was posted before. Reports land in
 * UpTunnel.reported as Base64 text of a gzip-compressed little-endian FlatBuffers block, which
 * block, field and string take apart to check fields by slot. Each test loads the plugin fresh and
 * the host unloads it afterward.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.uptunnel.UpTunnel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class IceGatherPluginTest {
    /**
     * The %d is the cooldown: 60 keeps a session running through a test and 2 lets the cooldown
     * test end one. The interval of 1000 matches the one-second idle steps below.
     */
    private static final String CONFIG = "{\"ice_gather\":{\"name\":\"t\",\"id\":190009,\"ver\":\"v1\",\"cd\":%d,\"interval\":1000,"
            + "\"col\":[{\"type\":8,\"size\":5,\"sensor\":[{\"type\":1,\"frequecy\":50,\"event\":0}]},{\"type\":10,\"size\":5},{\"type\":5,\"size\":5}]}}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    private final IceGatherPlugin plugin = new IceGatherPlugin();
    private AmapLooper looper;

    @Before
    public void device() {
        // Reports are static, so they are cleared before each test to make "the last report" this
        // test's own.
        UpTunnel.reported.clear();
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(light);
        ScanResult ap = new ScanResult();
        ap.BSSID = "02:00:00:00:00:0a";
        ap.level = -60;
        ap.frequency = 2412;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));
    }

    @After
    public void unload() {
        IcecreamHostUtils.unloadPlugin();
    }

    @Test
    public void gathersWhileCommandedAndReportsBlocksThroughTheHost() throws Exception {
        // Loading returns the plugin's looper, which every later sync waits on.
        looper = IcecreamHostUtils.loadPlugin(app, plugin, String.format(CONFIG, 60));
        sync(looper.getLooper());
        IcecreamHostUtils.dispatchParam("{\"poscol_cmd\":1}");
        sync(looper.getLooper());
        // The start posts the first report; it ends before the samples are sent, so the next one holds them.
        sync(looper.getLooper());
        // The satellite collector has its own thread, which needs its own syncs so its start has
        // finished too.
        sync(plugin.manager.satelliteCollector.thread.getLooper());
        sync(plugin.manager.satelliteCollector.thread.getLooper());
        assertTrue(plugin.manager.gathering);
        // One listener per registered sensor, two in all.
        assertEquals(2, shadowOf(sensors).getListeners().size());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{42f}).build(), light);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1f, 2f, 3f}).build(), accelerometer);
        sync(plugin.manager.satelliteCollector.thread.getLooper());
        // One report interval on the main looper, so the timer can post the report that holds the
        // samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        sync(looper.getLooper());

        UpTunnel.Item last = UpTunnel.reported.get(UpTunnel.reported.size() - 1);
        assertEquals(190009, last.id);
        ByteBuffer block = block(last.data);
        // The first int of a FlatBuffers block is the root table's position.
        int root = block.getInt(0);
        // Slot 2 holds the config's "ver" string.
        assertEquals("v1", string(block, field(block, root, 2)));
        int lightRecords = field(block, root, 16);
        // The vector at slot 16 starts with its length: one element after the single light event.
        assertEquals(1, block.getInt(lightRecords));
        // Nonzero means slots 13 and 11 are present in the report.
        assertTrue(field(block, root, 13) > 0);
        assertTrue(field(block, root, 11) > 0);

        IcecreamHostUtils.dispatchParam("{\"poscol_cmd\":2}");
        sync(looper.getLooper());
        sync(plugin.manager.satelliteCollector.thread.getLooper());
        assertFalse(plugin.manager.gathering);
        // The collectors unregister on their own threads.
        for (int i = 0; i < 50 && !shadowOf(sensors).getListeners().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(String.valueOf(shadowOf(sensors).getListeners()), 0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void cooldownFromTheConfigEndsTheSession() throws Exception {
        looper = IcecreamHostUtils.loadPlugin(app, plugin, String.format(CONFIG, 2));
        sync(looper.getLooper());
        IcecreamHostUtils.dispatchParam("{\"poscol_cmd\":1}");
        sync(looper.getLooper());
        assertTrue(plugin.manager.gathering);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            sync(looper.getLooper());
        }
        assertFalse(plugin.manager.gathering);
        // A command after the cooldown starts a new session.
        IcecreamHostUtils.dispatchParam("{\"poscol_cmd\":1}");
        sync(looper.getLooper());
        assertTrue(plugin.manager.gathering);
        // Ended, so the next test starts with no sensor listeners.
        IcecreamHostUtils.dispatchParam("{\"poscol_cmd\":2}");
        sync(looper.getLooper());
        for (int i = 0; i < 50 && !shadowOf(sensors).getListeners().isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aJumpInTheGnssFixesGathers() throws Exception {
        looper = IcecreamHostUtils.loadPlugin(app, plugin, String.format(CONFIG, 60));
        sync(looper.getLooper());
        // 0.0001° of latitude is about 11 m in 1 s, in line with the 20 m/s each fix reports, so
        // no gathering starts.
        fix(39.9000, 116.40, 1000);
        fix(39.9001, 116.40, 2000);
        assertFalse(plugin.manager.gathering);
        // 0.0099° of latitude is about 1.1 km in 1 s, far beyond the fix's speed, and this jump
        // starts gathering.
        fix(39.9100, 116.40, 3000);
        assertTrue(plugin.manager.gathering);
    }

    /** A passive GPS fix at 20 m/s heading north, at this time. */
    private void fix(double lat, double lon, long time) throws InterruptedException {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setSpeed(20f);
        fix.setAccuracy(5f);
        fix.setTime(time);
        // The fix's elapsed-realtime stamp is set to now.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is delivered through the location shadow and then the plugin's looper is synced
        // so it has been handled.
        sync(looper.getLooper());
    }

    private static void sync(Looper l) throws InterruptedException {
        // A looper runs its messages in order, so once this posted countdown runs, all work posted
        // before it has finished; 5 s is the limit.
        CountDownLatch done = new CountDownLatch(1);
        new Handler(l).post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static ByteBuffer block(byte[] reported) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reports are Base64 without line wrapping over gzip-compressed bytes; both layers are
        // undone here.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(reported, Base64.NO_WRAP)))) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // FlatBuffers data is little-endian, so every read through this buffer uses that order.
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The position a table's offset field points at, or 0 when the field is absent. */
    private static int field(ByteBuffer b, int table, int slot) {
        // A table's first int is the signed distance back to its vtable, so table minus that value
        // is the vtable's position.
        int vtable = table - b.getInt(table);
        // The vtable begins with its own byte size, then the table size, then one short per slot
        // from offset 4. Example: vtable size 10 holds slots 0 to 2; for slot 2, 4 + 4 = 8 < 10,
        // so the short at vtable + 8 is read.
        int at = 4 + slot * 2 < b.getShort(vtable) ? b.getShort(vtable + 4 + slot * 2) : 0;
        // An offset field holds a relative int; adding it to the field's own position gives the
        // target. Example: table 40, field at +6 holding 20 gives 40 + 6 + 20 = 66.
        return at == 0 ? 0 : table + at + b.getInt(table + at);
    }

    private static String string(ByteBuffer b, int pos) {
        // A FlatBuffers string is a 4-byte length followed by that many bytes, decoded here with
        // the platform charset.
        byte[] s = new byte[b.getInt(pos)];
        for (int i = 0; i < s.length; i++) s[i] = b.get(pos + 4 + i);
        return new String(s);
    }
}
