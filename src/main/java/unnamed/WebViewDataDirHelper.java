/*
 * A startup task that gives each non-main process its own WebView data directory and clears a
 * stale WebView lock file. On Android P and later, a process whose name differs from the package
 * sets its process name as the data directory suffix. The lock file in that directory is then
 * probed. If another process holds it, or probing fails, it is deleted and recreated empty.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class WebViewDataDirHelper extends AbstractStartupTask<String> {

	@Nullable
	@Override
	public String getName(@NonNull Context context) {
		// Getting the name also runs the directory setup, so the task's work happens here.
		setUpDataDirectory(context);
		return WebViewDataDirHelper.class.getSimpleName();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isRequired() {
		return true;
	}

	public static void setUpDataDirectory(final Context appContext) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		try {
			final String currentProcName = Application.getProcessName();
			final String packageName = appContext.getPackageName();
			String suffix = "";
			// Example: process "pkg:remote" in package "pkg" gets suffix "_pkg:remote", so the
			// lock sits under app_webview_pkg:remote; the main process keeps plain app_webview.
			if (!TextUtils.equals(packageName, currentProcName)) {
				// The package name is used when the process name is empty.
				final String tmp = TextUtils.isEmpty(currentProcName) ? packageName : currentProcName;
				WebView.setDataDirectorySuffix(tmp);
				suffix = '_' + tmp;
			}
			WebViewDataDirHelper.clearStaleLock(appContext, suffix);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.P)
	public static void clearStaleLock(final Context context, final String dataDirSuffix) {
		final String lockFilePath = new StringBuilder()
				.append(context.getDataDir().getAbsolutePath())// /data/data/com.{pkg}
				.append("/app_webview")
				.append(dataDirSuffix)
				.append("/webview_data.lock")
				.toString();// 构建lock文件的绝对路径

		final File lockFile = new File(lockFilePath);
		if (lockFile.exists()) {
			try {
				// tryLock returns null when another process holds the lock.
				final FileLock fileLock = new RandomAccessFile(lockFile, "rw").getChannel().tryLock();
				if (fileLock != null) {
					fileLock.close();// 获取到锁，直接释放
				} else {
					// 等于null，说明已经有了进程占用锁
					WebViewDataDirHelper.afterLockDeleted(lockFile, lockFile.delete());
				}
			} catch (Exception e) {
				// The file is deleted only if it still exists, and then recreated by
				// afterLockDeleted.
				final boolean result = lockFile.exists() && lockFile.delete();
				WebViewDataDirHelper.afterLockDeleted(lockFile, result);// 解锁失败，用delete方式再删除一次
			}
		}
	}

	public static void afterLockDeleted(final File lockFile, final boolean deleted) {
		try {
			// Recreates an empty lock file only when deletion succeeded and nothing put the file
			// back in the meantime; failures are reported, not thrown.
			if (deleted && !lockFile.exists()) {
				FileUtils3.createFile(lockFile);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
