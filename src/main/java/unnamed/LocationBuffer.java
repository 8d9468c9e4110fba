/*
 * Collects network location fixes into a capped list and serializes them into a FlatBuffers block.
 * The listener is registered on the collector's looper by start or resume. It wraps each non-null
 * fix in a ScanRecord and hands it to addLocation, which appends the record and trims the oldest
 * beyond settings.size. serialize takes the records to write from locationQueue.collect over the
 * pending list, writes each one as a location entry and encodes the entry offsets. The lock field
 * guards the pending list between these two paths, and the started and paused flags decide when
 * the listener is added or removed.
 */
package unnamed;

import android.text.TextUtils;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.AmapFps;
import com.amap.location.support.bean.location.AmapLocationNetwork;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.nl.NetworkLocationListener;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护网络定位缓存
 *
 */
public class LocationBuffer extends BaseCollector {

    /**
     * Holds locations with the newest last, capped at settings.size by dropping the oldest.
     */
    public List<ScanRecord<AmapLocationNetwork>> pendingLocations;
    /**
     * Used only in serialize, where its collect is handed the pending list and returns the records
     * to encode.
     */
    public ListBuffer<ScanRecord<AmapLocationNetwork>> locationQueue;
    /**
     * Supplies interval for the listener and size as the cap on pending records.
     */
    public LocationSettings settings;

    /**
     * 网络定位监听器
     */
    public NetworkLocationListener networkListener = new NetworkLocationListener(4) {

        @Override
        public void onLocationChanged(AmapLocationNetwork location, AmapFps ignored) {
            if (location != null) {
                ScanRecord<AmapLocationNetwork> scan = new ScanRecord<>();
                scan.data = location;
                addLocation(scan);
            }
        }
    };

    /**
     * The ConfigSource must be a LocationSettings, or the cast throws ClassCastException.
     */
    public LocationBuffer(AmapLooper looper, ConfigSource configSource) {
        super(looper);
        this.pendingLocations = new ArrayList<>();
        this.locationQueue = new ListBuffer<>();
        this.settings = (LocationSettings) configSource;
    }

    @Override
    public void start() {
        // Registers only when not yet started, not paused and a looper exists, yet started is set
        // to true even when registration is skipped.
        boolean needStart = !started && !paused && looper != null;
        if (needStart) {
            networkListener.setInterval(settings.interval);
            networkListener.setOnlayOnline(true);
            AmapContext.getNetworkLocator().requestLocationUpdates(networkListener,
                    false, looper.getLooper());
        }
        started = true;
    }

    @Override
    public void stop() {
        // Unregisters only when started and not paused, then clears started either way.
        boolean needStop = started && !paused;
        if (needStop) {
            AmapContext.getNetworkLocator().removeUpdates(networkListener);
        }
        started = false;
    }

    @Override
    public void pause() {
        // With a cap of one or fewer, pause is a no-op and the flags stay as they are.
        if (settings.size <= 1) {
            return;
        }
        if (paused && !started) {
            AmapContext.getNetworkLocator().removeUpdates(networkListener);
        }
        paused = false;
    }

    @Override
    public void resume() {
        // Same cap guard as pause: with size of one or fewer, nothing changes.
        if (settings.size <= 1) {
            return;
        }
        boolean needStart = !paused && !started && looper != null;
        if (needStart) {
            networkListener.setInterval(settings.interval);
            networkListener.setOnlayOnline(true);
            AmapContext.getNetworkLocator().requestLocationUpdates(networkListener,
                    false,looper.getLooper());
        }
        paused = true;
    }

    public void release() {

    }

    /**
     * 添加缓存的location
     */
    public final void addLocation(ScanRecord<AmapLocationNetwork> scanRecord) {
        lock.readLock().lock();
        try {
            pendingLocations.add(scanRecord);
            // Removes one record per add, so the list holds at most settings.size: with size 3, a
            // fourth add drops the first record.
            if (pendingLocations.size() > settings.size) {
                pendingLocations.remove(0);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public int serialize(FlatBufferBuilder builder) {
        lock.writeLock().lock();
        try {
            List<ScanRecord<AmapLocationNetwork>> errorBak =
                    locationQueue.collect(pendingLocations);
            // One slot per record; slots for skipped records stay 0.
            int[] entries = new int[errorBak.size()];
            for (int i = 0; i < errorBak.size(); i++) {
                ScanRecord<AmapLocationNetwork> scanRecord = errorBak.get(i);
                long startTime = scanRecord.tickTime;
                long endTime = scanRecord.utcTime;
                if (scanRecord.data == null) {
                    continue;
                }
                // Every string is created before the location table starts, because a
                // FlatBufferBuilder cannot create strings while a table is open; null or empty
                // values become "".
                AmapLocationNetwork location = scanRecord.data;
                //先创建string
                int retypeOffset = builder.createString(TextUtils.isEmpty(location.getRetype()) ?
                        "" : location.getRetype());
                int serverTraceIdOffset = builder.createString(
                        TextUtils.isEmpty(location.getServerTraceId()) ?
                                "" : location.getServerTraceId());
                int poiidOffset = builder.createString(TextUtils.isEmpty(location.getPoiid()) ?
                        "" : location.getPoiid());
                String parkInfo = "";
                // parkInfo is filled only when the attribute is a byte array, decoded with the
                // platform default charset, and otherwise stays "".
                if(location.getOptAttr("parkInfo") instanceof byte[]){
                    byte[] parkInfoBytes = (byte[])(location.getOptAttr("parkInfo"));
                    parkInfo = new String(parkInfoBytes);
                }
                int park = builder.createString(TextUtils.isEmpty(parkInfo) ?
                        "" : parkInfo);
                int locationOffset = OrderTableBuilder.createObject(builder, (byte)location.getLocType(),
                        retypeOffset, serverTraceIdOffset, location.getLocationUtcTime(),
                        location.getLatitude(), location.getLongitude(), location.getAltitude(),
                        location.getAccuracy(), location.getIod(), location.getIodConfidence(),
                        poiidOffset, location.getFloor(), park);
                // Fix, state and entry are built only for a positive location offset; otherwise
                // that slot stays 0.
                if (locationOffset > 0) {
                    int fixOffset = FbFixProvider.createFix(builder,
                            (byte) 2, locationOffset);
                    // Missing "scence" and "confidence" attributes are written as -1.
                    int stateOffset = FourIntTable.create(builder,
                            location.getOptAttrInt("scence", -1),
                            location.getOptAttrInt("confidence", -1),
                            location.getIod(), location.getIodConfidence());
                    // The entry takes endTime (utcTime) before startTime (tickTime).
                    entries[i] = LocationFbEntry.createEntry(builder, endTime, startTime,
                            fixOffset, stateOffset);
                }
            }
            int result = BlockEncoder.encode(builder, entries);
            errorBak.clear();
            return result;
        } catch (Exception e) {
            ALLog.e(TAG, e);
        } finally {
            lock.writeLock().unlock();
        }
        return -1;
    }
}
