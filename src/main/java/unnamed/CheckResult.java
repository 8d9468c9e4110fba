/*
 * Plain result holder; neither constructor sets downloadSize, so it stays 0 until assigned.
 */
package unnamed;

/** What an update check found: how many bundle files, their total size and what is left to fetch. */
public class CheckResult {
    public int count;
    public long totalSize;
    public long downloadSize;

    public CheckResult() {
    }

    public CheckResult(int count, long totalSize) {
        this.count = count;
        this.totalSize = totalSize;
    }
}
