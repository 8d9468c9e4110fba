/*
 * Finds the current process name and whether it is the app's main process. getCurrentProcessName
 * tries four sources in order: the API 28 Application call, reflection on ActivityThread,
 * /proc/<pid>/cmdline and, if a permission service allows it, the running-process list. The first
 * non-empty result is cached in processName. isMainProcess compares that name with the package
 * name, or falls back to a pid match, and caches the answer in mainProcessFlag.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.autonavi.utils.io.IOUtil;
import com.valdevia.global.AMapAppGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ProcessUtil {
    /**
     * Null until isMainProcess first runs; after that the cached answer is returned without
     * recomputing.
     */
    public static Boolean mainProcessFlag = null;
    public static String processName;

    public ProcessUtil() {
    }

    public static boolean isMainProcess() {
        if (mainProcessFlag == null) {
            String packageName = AMapAppGlobal.getApplication().getPackageName();
            String currentProcessName = getCurrentProcessName(AMapAppGlobal.getApplication());
            if (currentProcessName != null) {
                // The main process is the one whose name equals the package name, ignoring case; a
                // name with an added suffix such as :remote gives false.
                mainProcessFlag = currentProcessName.equalsIgnoreCase(packageName);
            } else {
                // When no name was found, decide by whether the process listed under the package
                // name has this pid.
                mainProcessFlag = isCurrentProcess(packageName);
            }
        }
        return mainProcessFlag;
    }

    @Nullable
    public static String getProcessNameByPid(Context context) {
        if (context == null) {
            return null;
        }
        String name = null;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

            // A null list or a failing lookup throws inside the try, so the error is reported and
            // null returned; no match also yields null.
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == Process.myPid()) {
                    name = processInfo.processName;
                    break;
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        return name;
    }


    /**
     * Only the first running process whose name matches, ignoring case, is checked; if none
     * matches the result is false.
     */
    public static boolean isCurrentProcess(String processName) {
        boolean mainProcessFlag = false;
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) AMapAppGlobal.getApplication().getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info.processName.equalsIgnoreCase(processName)) {
                mainProcessFlag = info.pid == myPid;
                break;
            }
        }
        return mainProcessFlag;
    }

    public static String getCurrentProcessName(Context context) {
        // Only non-empty results are cached, so a null or empty outcome makes the next call try
        // every source again.
        if (!TextUtils.isEmpty(processName))
            return processName;

        processName = getProcessNameFromApi();
        if (!TextUtils.isEmpty(processName))
            return processName;

        processName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(processName))
            return processName;

        processName = getProcessNameFromProc();
        if (!TextUtils.isEmpty(processName))
            return processName;

        PermissionService permissionService = ServiceLocator.getService(PermissionService.class);
        // Without a granted permission the null or empty value left by the /proc attempt is
        // returned.
        if (!permissionService.isGranted())
            return processName;

        processName = getProcessNameByPid(context);

        return processName;
    }

    @Nullable
    public static String getProcessNameFromApi() {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }

    public static String getProcessNameByReflection() {
        String result;
        try {
            // currentProcessName is a static method found by reflection and invoked with a null
            // receiver; a non-String result or any error gives null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object value = method.invoke((Object) null);
            if (value instanceof String) {
                result = (String) value;

                return result;
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        result = null;
        return result;
    }

    @Nullable
    public static String getProcessNameFromProc() {
        BufferedReader bufferedReader = null;
        String name = null;
        try {
            File file = new File("/proc/" + Process.myPid() + "/cmdline");
            bufferedReader = new BufferedReader(new FileReader(file));
            // The file holds the name followed by NUL characters, which trim drops because they
            // are below U+0020; an empty file makes readLine return null, so the error is reported
            // and null returned.
            name = bufferedReader.readLine().trim();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        } finally {
            IOUtil.closeQuietly(bufferedReader);
        }

        return name;
    }
}
