/*
 * Collects image cache counters and byte averages, with a dedicated background HandlerThread whose
 * handler applies updates by message code. requestSummary and requestFlush only post codes 0 and
 * 1, which that thread turns into a hit or a miss increment. The add methods and snapshot can also
 * be called directly. snapshot copies the counters, the config's size and max size, and the
 * current time into an ImageCacheStats.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class ImageLoadStats {
    public final ImageConfig imageConfig;
    public final HandlerThread statsThread;
    public final Handler statsHandler;
    public long hitCount;
    public long missCount;
    public long decodeSizeSum;
    public long networkSizeSum;
    public long loadSizeSum;
    public long decodeSizeAverage;
    public long networkSizeAverage;
    public long loadSizeAverage;
    public int decodeCount;
    public int sampleCount;
    public int loadCount;

    public ImageLoadStats(ImageConfig imageConfig) {
        this.imageConfig = imageConfig;
        this.statsThread = new HandlerThread("ImageLoader-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        this.statsThread.start();
        // getLooper waits for the started thread to create its looper, so start must come first;
        // the handler is then bound to that background looper.
        LooperUtil.checkLooper(this.statsThread.getLooper());
        this.statsHandler = new ImageLoadStats.StatsHandler(this.statsThread.getLooper(), this);
    }

    /**
     * Integer division truncates, so a sum of 1000 over 3 gives 333. Every caller increments the
     * count first, so count is at least 1.
     */
    public static long average(int count, long sum) {
        return sum / count;
    }

    /**
     * Updates loadCount, loadSizeSum and loadSizeAverage; adding 100 and then 300 bytes gives
     * count 2, sum 400 and average 200.
     */
    public void addDecodeBytes(long bytes) {
        ++this.loadCount;
        this.loadSizeSum += bytes;
        this.loadSizeAverage = average(this.loadCount, this.loadSizeSum);
    }

    public void incrementMiss() {
        this.missCount += 1L;
    }

    /**
     * Posts code 0, which the stats thread handles as a hit increment.
     */
    public void requestSummary() {
        this.statsHandler.sendEmptyMessage(0);
    }

    public void incrementHit() {
        this.hitCount += 1L;
    }

    /**
     * Counters are read as they stand at call time.
     */
    public ImageCacheStats snapshot() {
        return new ImageCacheStats(this.imageConfig.getSize(), this.imageConfig.getMaxSize(), this.hitCount, this.missCount, this.decodeSizeSum, this.networkSizeSum, this.loadSizeSum, this.decodeSizeAverage, this.networkSizeAverage, this.loadSizeAverage, this.decodeCount, this.sampleCount, this.loadCount, System.currentTimeMillis());
    }

    /**
     * Updates the decode counters; a null size fails on unboxing.
     */
    public void addLoadSize(Long size) {
        ++this.decodeCount;
        this.decodeSizeSum += size;
        this.decodeSizeAverage = average(this.decodeCount, this.decodeSizeSum);
    }

    /**
     * Posts code 1, which the stats thread handles as a miss increment.
     */
    public void requestFlush() {
        this.statsHandler.sendEmptyMessage(1);
    }

    /**
     * Updates the sample counters with network bytes.
     */
    public void addNetworkBytes(long bytes) {
        ++this.sampleCount;
        this.networkSizeSum += bytes;
        this.networkSizeAverage = average(this.sampleCount, this.networkSizeSum);
    }

    public static class StatsHandler extends Handler {
        public final ImageLoadStats owner;

        public StatsHandler(Looper looper, ImageLoadStats owner) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Codes 2 and 3 carry the byte count in the int arg1, widened to long; code 4 carries
            // a Long in obj.
            switch (msg.what) {
                case 0:
                    this.owner.incrementHit();
                    break;
                case 1:
                    this.owner.incrementMiss();
                    break;
                case 2:
                    this.owner.addNetworkBytes(msg.arg1);
                    break;
                case 3:
                    this.owner.addDecodeBytes(msg.arg1);
                    break;
                case 4:
                    this.owner.addLoadSize((Long) msg.obj);
                    break;
                default:
                    // An unknown code throws an AssertionError from a task posted to the main
                    // thread, not the stats thread, so the error surfaces there.
                    ThreadPool.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            throw new AssertionError("Unhandled stats message." + msg.what);
                        }
                    });
            }

        }
    }
}
