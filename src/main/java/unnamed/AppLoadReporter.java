/*
 * Adds nothing to DefaultLoadReporter; it only passes the context through, so the library's
 * default load reporting applies.
 */
package unnamed;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * The app's LoadReporter for the patching framework.
 */
public class AppLoadReporter extends DefaultLoadReporter {
    public AppLoadReporter(Context context) {
        super(context);
    }
}
