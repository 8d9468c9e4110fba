/*
 * Mutable static values that other code reads; only platformId starts with a non-empty value.
 */
package unnamed;

/**
 * Build-time values that override the package's own (empty = use the package's).
 */
public class BuildOverrides {
    public static String platformId = "android";
    public static String versionCode = "";
    public static String versionName = "";
}
