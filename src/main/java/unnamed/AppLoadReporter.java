package unnamed;

import android.content.Context;

import com.tencent.tinker.lib.reporter.LoadReporter;

/**
 * The app's LoadReporter for the patching framework.
 */
public class AppLoadReporter implements LoadReporter {
    public final Context context;

    public AppLoadReporter(Context context) {
        this.context = context;
    }
}
