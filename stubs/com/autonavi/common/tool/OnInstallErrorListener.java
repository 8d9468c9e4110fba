// Stand-in for the host library's install-error listener: asked whether an install-time error
// should show the error report dialog, then told to show it.
package com.autonavi.common.tool;

public interface OnInstallErrorListener {
    boolean needShowErrorReportDialog(Throwable ex);

    void showErrorReportDialog(Throwable throwable);
}
