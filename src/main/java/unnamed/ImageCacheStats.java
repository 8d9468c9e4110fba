/*
 * Holds an immutable snapshot of image-loading statistics: memory cache usage and hit counts,
 * download totals, and decoded and transformed bitmap totals with their counts and averages. Every
 * value, averages included, is passed in through the constructor and stored as given; nothing is
 * computed or updated afterwards. dump writes a multi-line report to a caller-supplied
 * PrintWriter, and toString gives the same values on one line.
 */
package unnamed;

import java.io.PrintWriter;

/**
 * 统计指标
 */
public class ImageCacheStats {

    // Memory Cache
    public final int maxSize; // 最大设置值
    /**
     * dump divides size by maxSize to print how full the cache is, so both must be in the same
     * unit.
     */
    public final int size;  //当前使用总量
    public final long cacheHits;//命中缓存次数
    public final long cacheMisses;//未命中缓存次数

    // Network
    public final long totalDownloadSize;//下载总量
    /**
     * Stored as supplied; the constructor does not derive it from totalDownloadSize and
     * downloadCount, so callers must keep the two consistent.
     */
    public final long averageDownloadSize;//下载平均量

    // Bitmap
    public final long totalOriginalBitmapSize;
    public final long totalTransformedBitmapSize;

    // 平均大小
    public final long averageOriginalBitmapSize;//解码平均值
    public final long averageTransformedBitmapSize;//变换平均值

    //统计个数
    public final int originalBitmapCount;
    public final int transformedBitmapCount;
    public final int downloadCount;

    /**
     * Only toString shows this value; dump does not print it.
     */
    public final long timeStamp;


    /**
     * The parameter order differs from the field order: the three totals come before the three
     * averages, and the counts come as downloadCount, originalBitmapCount, transformedBitmapCount.
     * Many neighbouring parameters share a type, so a swapped argument still compiles and silently
     * mislabels the report.
     */
    public ImageCacheStats(int maxSize,
                           int size,
                           long cacheHits,
                           long cacheMisses,
                           long totalDownloadSize,
                           long totalOriginalBitmapSize,
                           long totalTransformedBitmapSize,
                           long averageDownloadSize,
                           long averageOriginalBitmapSize,
                           long averageTransformedBitmapSize,
                           int downloadCount,
                           int originalBitmapCount,
                           int transformedBitmapCount,
                           long timeStamp) {
        this.maxSize = maxSize;
        this.size = size;
        this.cacheHits = cacheHits;
        this.cacheMisses = cacheMisses;
        this.totalDownloadSize = totalDownloadSize;
        this.totalOriginalBitmapSize = totalOriginalBitmapSize;
        this.totalTransformedBitmapSize = totalTransformedBitmapSize;
        this.averageDownloadSize = averageDownloadSize;
        this.averageOriginalBitmapSize = averageOriginalBitmapSize;
        this.averageTransformedBitmapSize = averageTransformedBitmapSize;
        this.downloadCount = downloadCount;
        this.originalBitmapCount = originalBitmapCount;
        this.transformedBitmapCount = transformedBitmapCount;
        this.timeStamp = timeStamp;
    }

    /**
     * @param print 打印流
     */
    public void dump(PrintWriter print) {
        print.println("===============BEGIN ImageLoader STATS ===============");
        print.println("Memory Cache Stats");
        print.print("  Max Cache Size: ");
        print.println(maxSize);
        print.print("  Cache Size: ");
        print.println(size);
        print.print("  Cache % Full: ");
        // The float division keeps the fraction that integer division would drop, since any size
        // below maxSize would give 0. For example, size 37 and maxSize 120 give 0.3083 * 100 =
        // 30.83, which Math.ceil rounds up to 31.
        print.println((int) Math.ceil((float) size / maxSize * 100));
        print.print("  Cache Hits: ");
        print.println(cacheHits);
        print.print("  Cache Misses: ");
        print.println(cacheMisses);

        print.println("Network Stats");
        print.print("  Download Count: ");
        print.println(downloadCount);
        print.print("  Total Download Size: ");
        print.println(totalDownloadSize);
        print.print("  Average Download Size: ");
        print.println(averageDownloadSize);

        print.println("Bitmap Stats");
        print.print("  Total Bitmaps Decoded: ");
        print.println(originalBitmapCount);
        print.print("  Total Bitmap Size: ");
        print.println(totalOriginalBitmapSize);
        print.print("  Total Transformed Bitmaps: ");
        print.println(transformedBitmapCount);
        print.print("  Total Transformed Bitmap Size: ");
        print.println(totalTransformedBitmapSize);
        print.print("  Average Bitmap Size: ");
        print.println(averageOriginalBitmapSize);
        print.print("  Average Transformed Bitmap Size: ");
        print.println(averageTransformedBitmapSize);
        print.println("===============END ImageLoader STATS ===============");
        // Flushing pushes the report to the underlying output even if the caller never flushes.
        // The writer is not closed, so the caller still owns it.
        print.flush();
    }

    @Override
    public String toString() {
        // Lists every field, timeStamp included, on a single line for logging.
        return "StatsSnapshot{" +
                "maxSize=" + maxSize +
                ", size=" + size +
                ", cacheHits=" + cacheHits +
                ", cacheMisses=" + cacheMisses +
                ", downloadCount=" + downloadCount +
                ", totalDownloadSize=" + totalDownloadSize +
                ", averageDownloadSize=" + averageDownloadSize +
                ", totalOriginalBitmapSize=" + totalOriginalBitmapSize +
                ", totalTransformedBitmapSize=" + totalTransformedBitmapSize +
                ", averageOriginalBitmapSize=" + averageOriginalBitmapSize +
                ", averageTransformedBitmapSize=" + averageTransformedBitmapSize +
                ", originalBitmapCount=" + originalBitmapCount +
                ", transformedBitmapCount=" + transformedBitmapCount +
                ", timeStamp=" + timeStamp +
                "}";
    }
}
