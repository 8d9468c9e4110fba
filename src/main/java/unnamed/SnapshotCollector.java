/*
 * Subclasses supply snapshot, and serialize wraps its UTF-8 bytes as one record of recordType
 * inside a single-record block. Records are made only while collection is started and not paused.
 * Start/stop and pause/resume just flip the inherited active and suspended flags, independently of
 * each other.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.charset.StandardCharsets;

/**
 * Records, at each report while started, a snapshot of one device signal as text lines (one
 * record per report).
 */
public abstract class SnapshotCollector extends BaseCollector {
    public final ConfigSource config;
    public final int recordType;

    public SnapshotCollector(AmapLooper looper, ConfigSource config) {
        super(looper);
        this.config = config;
        // Read once here, so the record type stays fixed for the life of this collector.
        this.recordType = config.type;
    }

    @Override
    public void startCollect() {
        active = true;
    }

    @Override
    public void stopCollect() {
        active = false;
    }

    @Override
    public void pauseCollect() {
        suspended = true;
    }

    @Override
    public void resumeCollect() {
        suspended = false;
    }

    /** The signal now, as text lines; empty when there is nothing to record. */
    public abstract String snapshot();

    public int serialize(FlatBufferBuilder builder) {
        // Both -1 paths return before anything is written to the builder.
        if (!active || suspended) return -1;
        String text = snapshot();
        // A null or empty snapshot yields no record for this report.
        if (text == null || text.isEmpty()) return -1;
        ScanRecord<byte[]> r = new ScanRecord<>();
        int data = RecordEncoder.encodeData(builder, text.getBytes(StandardCharsets.UTF_8));
        return BlockEncoder.encode(builder, new int[]{RecordEncoder.encodeRecord(builder, recordType, r.utcTime, data)});
    }
}
