package unnamed;

import android.content.Context;

/** The map/SCTX key of the app (setting "amapKey"). */
public class AppKeyProvider {
    public static String getKey(Context context) {
        return ((AppInitContext) ServiceLocator.getService(AppInitContext.class)).getAppInfo().getConfig().getString("amapKey");
    }
}
