/*
 * Collects samples from one sensor through AmapContext's signal manager and drains them into a
 * FlatBuffers block. startCollect, stopCollect, pauseCollect and resumeCollect share the active
 * and suspended flags from BaseCollector, so the listener is registered only while the collector
 * is both active and not suspended. The listener appends to samples under the read lock; serialize
 * takes the write lock to hand the samples to buffer and encode them.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.sensor.AmapSensorEventListener;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the samples of one device sensor while started: each sample's values as little-endian
 * floats, at most the tunnel's size, encoded as raw records.
 */
public class SensorSampleCollector extends BaseCollector {
    public final ConfigSource config;
    public final int sensorType;
    public final List<ScanRecord<byte[]>> samples = new ArrayList<>();
    public final ListBuffer<ScanRecord<byte[]>> buffer = new ListBuffer<>();
    public final AmapSensorEventListener listener = new AmapSensorEventListener() {
        @Override
        public void onSensorChanged(int type, int accuracy, long timestamp, float[] values) {
            ByteBuffer bytes = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (float v : values) bytes.putFloat(v);
            // The sensor's own timestamp is not kept; the record is stamped when it is built.
            ScanRecord<byte[]> record = new ScanRecord<>();
            record.type = type;
            record.data = bytes.array();
            lock.readLock().lock();
            try {
                samples.add(record);
                // Keeps only the newest config.size samples: with size 3, a fourth sample drops
                // the oldest.
                if (samples.size() > config.size) samples.remove(0);
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public void onAccuracyChanged(int type, int accuracy) {
        }
    };

    public SensorSampleCollector(AmapLooper looper, ConfigSource config, int sensorType) {
        super(looper);
        this.config = config;
        this.sensorType = sensorType;
    }

    @Override
    public void startCollect() {
        // Starting while paused only marks the collector active; resumeCollect registers later.
        if (!active && !suspended) register();
        active = true;
    }

    @Override
    public void stopCollect() {
        // When suspended, the listener is already unregistered, so only the flag changes.
        if (active && !suspended) AmapContext.getSignalManager().getSensor().unregisterListener(listener, sensorType);
        active = false;
    }

    @Override
    public void pauseCollect() {
        // Pausing before start registers nothing, but it still marks the collector suspended, so a
        // later start waits for resume.
        if (active) AmapContext.getSignalManager().getSensor().unregisterListener(listener, sensorType);
        suspended = true;
    }

    @Override
    public void resumeCollect() {
        if (active && suspended) register();
        suspended = false;
    }

    private void register() {
        AmapContext.getSignalManager().getSensor().registerListener(listener, sensorType, 200000, 0, handler);
    }

    public int serialize(FlatBufferBuilder builder) {
        // The write lock keeps samples from being added while the list is collected and encoded.
        lock.writeLock().lock();
        try {
            List<ScanRecord<byte[]>> list = buffer.collect(samples);
            // -1 means there is nothing to encode, and no empty vector is written.
            if (list.isEmpty()) return -1;
            int[] offsets = new int[list.size()];
            for (int i = 0; i < offsets.length; i++) {
                ScanRecord<byte[]> r = list.get(i);
                offsets[i] = RecordEncoder.encodeRecord(builder, r.type, r.utcTime, RecordEncoder.encodeData(builder, r.data));
            }
            list.clear();
            return BlockEncoder.encode(builder, offsets);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
