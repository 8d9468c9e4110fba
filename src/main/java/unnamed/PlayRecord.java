/*
 * Plain data holder for one entry: a label, a path, a source and a duration in milliseconds.
 */
package unnamed;

public class PlayRecord {
    public String label;
    public String path;
    public String source;
    public long durationMs;

    public PlayRecord(String label, String path, String source, long durationMs) {
        this.label = label;
        this.path = path;
        this.source = source;
        this.durationMs = durationMs;
    }
}
