/*
 * Plain holder filled by RollbackParser; current and target stay null when not set.
 */
package unnamed;

/** One bundle of a rollback: the patch it runs now and the patch to go back to (null: its base). */
public class RollbackItem {
    public String bundleName;
    public DownloadTask current;
    public DownloadTask target;
}
