/*
 * Callback through which gather tasks ask IceGatherPlugin to re-evaluate gathering.
 */
package unnamed;

/** Told by the gather trigger tasks when their state (or stage) changes. */
public interface GatherConfig {
    void onStateChanged();

    void onStageChanged();
}
