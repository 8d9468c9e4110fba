package unnamed;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * The app's PatchReporter for the patching framework.
 */
public class AppPatchReporter extends DefaultPatchReporter {
    /**
     * Adds nothing to DefaultPatchReporter; it only passes the context through, so the library's
     * default patch reporting applies.
     */
    public AppPatchReporter(Context context) {
        super(context);
    }
}
