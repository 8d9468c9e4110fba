/*
 * Static entry point that forwards every PageContext operation unchanged to ConfigStore. It also
 * keeps one ReferenceTarget behind a weak reference, so holding it does not stop the target from
 * being garbage collected.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ConfigRegistry {
    public static WeakReference<ReferenceTarget> referent;

    @Deprecated
    @Nullable
    public static PageContext getConfig() {
        return ConfigStore.getConfig();
    }

    @Nullable
    public static ReferenceTarget getReferent() {
        // This is null until the first non-null setReferent call; after that, get can still return
        // null once the target has been collected.
        WeakReference<ReferenceTarget> weakReference = referent;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public static void setConfig(PageContext pageContext) {
        ConfigStore.setConfig(pageContext);
    }

    public static void setReferent(@Nullable ReferenceTarget target) {
        // A null argument is ignored, so any earlier referent stays in place and is not cleared.
        if (target != null) {
            referent = new WeakReference<>(target);
        }
    }

    public static void addConfig(PageContext pageContext) {
        ConfigStore.addConfig(pageContext);
    }

    public static void addConfigWithOptions(PageContext pageContext, ConfigOptions options) {
        ConfigStore.addConfigWithOptions(pageContext, options);
    }

    public static void addConfigWithRule(PageContext pageContext, ConfigRule rule) {
        ConfigStore.addConfigWithRule(pageContext, rule);
    }
}
