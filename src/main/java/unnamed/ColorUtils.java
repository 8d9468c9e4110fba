package unnamed;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ColorUtils {
    /**
     * Moves the last two hex digits to the front: "#FF000080" becomes "#80FF0000".
     */
    public static String convertArgbToRgba(String argb) {
        String alpha = argb.substring(1, 7);
        String color = argb.substring(7);
        return "#" + color + alpha;
    }

    @ColorInt
    public static int parseColor(@NonNull String colorStringOx) {
        // Only nine-character strings are reordered; others reach Color.parseColor unchanged.
        if (colorStringOx.length() == 9) {
            colorStringOx = convertArgbToRgba(colorStringOx);
        }
        return Color.parseColor(colorStringOx);
    }

    /** The colour, or defaultColor when the string is empty or no colour. */
    @ColorInt
    public static int parseColor(String colorString, @NonNull String defaultColor) {
        try {
            return parseColor(colorString);
        } catch (RuntimeException e) {
            return parseColor(defaultColor);
        }
    }

    /** The colour as "#..." text: a leading '#' is added when missing ("1A1A1A" -> "#1A1A1A"). */
    public static String toColorString(String color) {
        color = color.trim();
        return color.startsWith("#") ? color : "#" + color;
    }
}
