/*
 * Maps each orientation to its integer code. fromCode searches the values in order and falls back
 * to UNKNOWN.
 */
package unnamed;

/** Image orientations, by the IM SDK's codes. */
public enum ImageOrientation {
    ORIENTATION_UNKNOWN(-1),
    ORIENTATION_UP(0),
    ORIENTATION_DOWN(1),
    ORIENTATION_LEFT(2),
    ORIENTATION_RIGHT(3);

    public final int code;

    ImageOrientation(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ImageOrientation fromCode(int code) {
        for (ImageOrientation o : values()) {
            if (o.code == code) return o;
        }
        // Codes outside -1 to 3, such as 4, map to UNKNOWN rather than null.
        return ORIENTATION_UNKNOWN;
    }
}
