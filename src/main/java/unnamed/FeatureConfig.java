/*
 * Supplies the base directory under which the security files are kept.
 */
package unnamed;

/** Where the security files live. */
public interface FeatureConfig {
    String getBaseDir();
}
