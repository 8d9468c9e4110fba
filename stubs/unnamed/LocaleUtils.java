package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;
import java.util.UUID;

/** Stand-in for the DTF face SDK's locale helper: device ids, the system language, resources in another language. */
public class LocaleUtils {
    public static String createDeviceId() {
        return UUID.randomUUID().toString();
    }

    /** The marker for "the system's language". */
    public static String getDefaultLang() {
        return "default";
    }

    public static String getSystemLang(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static Resources getLocalizedResources(Context context, String lang) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        return context.createConfigurationContext(config).getResources();
    }
}
