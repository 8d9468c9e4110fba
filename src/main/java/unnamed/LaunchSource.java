/*
 * Names the origin of a launch; FROM_AJX is the only value.
 */
package unnamed;

/** Where a launch request came from. */
public enum LaunchSource {
    FROM_AJX
}
