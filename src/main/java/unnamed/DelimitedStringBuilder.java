/*
 * Joins appended strings with a shared separator.
 */
package unnamed;

import androidx.annotation.NonNull;

public class DelimitedStringBuilder {
    public static String SEPARATOR = "、";
    public StringBuilder builder = new StringBuilder();

    public DelimitedStringBuilder append(String entry) {
        // The separator goes in only once the builder is non-empty, so append("a").append("b")
        // gives a、b. An empty first entry leaves the length at 0, so append("").append("b") gives
        // just b.
        if (this.builder.length() > 0) {
            this.builder.append(SEPARATOR);
        }
        this.builder.append(entry);
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        return this.builder.toString();
    }

    public boolean isEmpty() {
        return this.builder.length() == 0;
    }
}
