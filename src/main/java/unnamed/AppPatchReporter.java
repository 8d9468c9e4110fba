package unnamed;

import android.content.Context;

import com.tencent.tinker.lib.reporter.PatchReporter;

/**
 * The app's PatchReporter for the patching framework.
 */
public class AppPatchReporter implements PatchReporter {
    public final Context context;

    public AppPatchReporter(Context context) {
        this.context = context;
    }
}
