/*
 * Maps each image type to its integer code. fromCode searches the values in order and falls back
 * to UNKNOWN.
 */
package unnamed;

/** Image file types, by the IM SDK's codes. */
public enum ImageFileType {
    IMAGE_FILE_TYPE_UNKNOWN(-1),
    IMAGE_FILE_TYPE_WEBP(1),
    IMAGE_FILE_TYPE_PNG(2),
    IMAGE_FILE_TYPE_JPG(3),
    IMAGE_FILE_TYPE_GIF(4);

    public final int code;

    ImageFileType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ImageFileType fromCode(int code) {
        for (ImageFileType t : values()) {
            if (t.code == code) return t;
        }
        // Any unlisted code, such as 0 or 5, maps to UNKNOWN rather than null.
        return IMAGE_FILE_TYPE_UNKNOWN;
    }
}
