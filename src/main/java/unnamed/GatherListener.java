/*
 * No-argument callback raised when a gather session's cooldown has run out.
 */
package unnamed;

/** Told when a gather session ended by its cooldown. */
public interface GatherListener {
    void onGather();
}
