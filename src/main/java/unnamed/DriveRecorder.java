/*
 * Interface for a singleton recorder service: add points, count records, set interval and mode,
 * trim, clear, remove old records.
 */
package unnamed;

import com.autonavi.common.ISingletonService;

public interface DriveRecorder extends ISingletonService {

    long addPoint(PlayRequest request);

    long queryCount(RecordParams date);

    void setInterval(long interval);

    void trim(long size);

    void clear();

    void setMode(short mode);

    void removeBefore(long time);
}
