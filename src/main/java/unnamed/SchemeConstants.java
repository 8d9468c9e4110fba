/*
 * Holds only the constant prefix that page-scheme URLs start with.
 */
package unnamed;

/**
 * The page scheme: the app's scheme (manifest appScheme) for an AJX page, PREFIX + "path=<page>&data=<json>".
 */
public class SchemeConstants {
    public static final String PREFIX = "valdevia://ajx?";
}
