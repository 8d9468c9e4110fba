/*
 * Immutable width and height value with equality on both fields, a hash that mixes them, ordering
 * by area and WxH text.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * An immutable width and height pair.
 */
public class Size2 implements Comparable<Size2> {
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        } else if (o instanceof Size2) {
            Size2 other = (Size2) o;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Width is rotated by 16 bits before the XOR with height, so width 1 and height 2 give
        // 65536 ^ 2 = 65538.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(@NonNull Size2 o) {
        // Orders by area difference: 2x3 against 1x5 gives 6 - 5 = 1, and equal areas compare as 0
        // even when the sides differ.
        return width * height - o.width * o.height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
