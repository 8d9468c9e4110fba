/*
 * Decides whether a thrown error should lead to an error report by walking its cause chain for
 * class, resource or native-library loading failures, and sorts such failures into numeric types.
 * The report step only exits the process, and only when it is called on the main thread.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Looper;

import com.autonavi.common.tool.OnInstallErrorListener;

public class InstallErrorHandler implements OnInstallErrorListener {

    @Override
    public boolean needShowErrorReportDialog(Throwable ex) {
        if (null == ex) {
            return false;
        }

        if (ex instanceof ClassNotFoundException
                || ex instanceof NoClassDefFoundError
                || ex instanceof Resources.NotFoundException
                || ex instanceof UnsatisfiedLinkError) {
            getErrorType(ex);
            return true;
        }
        // Recurses into the cause, so a RuntimeException wrapping a NoClassDefFoundError returns
        // true, while a chain with no match ends at a null cause and returns false.
        return needShowErrorReportDialog(ex.getCause());
    }

    public final int getErrorType(Throwable throwable) {
        int type;
        // Resource failures are tested first, and any other throwable falls through to type 5.
        if (throwable instanceof Resources.NotFoundException) {
            type = 1;
        } else if (throwable instanceof ClassNotFoundException) {
            type = 2;
        } else if (throwable instanceof NoClassDefFoundError) {
            type = 3;
        } else if (throwable instanceof UnsatisfiedLinkError) {
            type = 4;
        } else {
            type = 5;
        }
        return type;
    }

    @Override
    public void showErrorReportDialog(Throwable throwable) {
        Looper mainLooper = Looper.getMainLooper();
        Thread thread = mainLooper.getThread();
        if (Thread.currentThread() == thread) {
            System.exit(0);
            return;
        }
    }
}
