/*
 * Three kinds of message content: text, image and geographic location.
 */
package unnamed;

/** Message content types. */
public enum ContentType {
    CONTENT_TYPE_TEXT,
    CONTENT_TYPE_IMAGE,
    CONTENT_TYPE_GEO
}
