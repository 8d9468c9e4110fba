/*
 * Hands the loader flags and the fully qualified ApplicationLike name to the patching library,
 * which loads ApplicationLike by that string; a rename or package move must update it.
 */
package tinker;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application: the patching framework loads any installed patch, then hands everything to the
 * app's ApplicationLike.
 */
public class MainApplication extends TinkerApplication {
    public MainApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "tinker.ApplicationLike");
    }
}
