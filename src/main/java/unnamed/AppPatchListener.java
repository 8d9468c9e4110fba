package unnamed;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * The app's PatchListener for the patching framework.
 */
public class AppPatchListener extends DefaultPatchListener {
    /**
     * Adds nothing to DefaultPatchListener; it only passes the context through, so the library's
     * default patch checks apply.
     */
    public AppPatchListener(Context context) {
        super(context);
    }
}
