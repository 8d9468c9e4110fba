/*
 * Reads the device id from the system's secure settings. Callers take the one Provider instance,
 * call init on its factory, then ask readValue for "OUID"; any other name yields null. init only
 * checks that a content resolver exists and makes no settings query itself.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's open unique id (OUID): the system's per-device id, read through one factory.
 */
public final class OuidSdk {

    public static final class Factory {
        /** Succeeds when the system can answer for this app. */
        public boolean init(Context context) {
            return context.getContentResolver() != null;
        }

        /** The named id ("OUID" is the system's per-device id), or null for other names. */
        public String readValue(Context context, String name) {
            return "OUID".equals(name)
                    ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        }
    }

    public static final class Provider {
        /**
         * Created with the class, so every getInstance caller shares this one factory.
         */
        private static final Provider INSTANCE = new Provider();
        public final Factory factory = new Factory();

        public static Provider getInstance() {
            return INSTANCE;
        }
    }
}
