/*
 * Mutable record that pairs a conversation key fixed at construction with a label, a summary and
 * an optional AlertView2 listener, each set later.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ConversationInfo {
    public AlertView2 listener;
    public String label;
    public String key;
    public String summary;

    /**
     * Only the key is set here; label, summary and listener stay null until their setters run.
     */
    public ConversationInfo(@NonNull String key) {
        this.key = key;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setListener(@Nullable AlertView2 listener) {
        this.listener = listener;
    }

    public String getLabel() {
        return label;
    }

    @Nullable
    public AlertView2 getListener() {
        return listener;
    }

    public String getKey() {
        return key;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
