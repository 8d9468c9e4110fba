/*
 * Works out the current process name and whether it is the app's main process, caching both in
 * static fields. getProcessName tries three sources in order: Application.getProcessName on API 28
 * and above, reflection on ActivityThread.currentProcessName, then /proc/<pid>/cmdline. It stops
 * at the first non-empty result. isMainProcessCheck compares that name with the package name and,
 * when no name is found, falls back to a lookup among the running processes. cleanup clears both
 * caches so the next call recomputes them.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class ProcessUtils {
    /**
     * Cached name; an empty value counts as unset, so an empty answer is computed again on the
     * next call.
     */
    public static String processName;
    /**
     * Boxed so that null means "not yet computed"; once set, it is kept until cleanup.
     */
    public static Boolean isMainProcess;

    /**
     * Finds the first running process whose name matches, ignoring case, and answers whether its
     * pid is this process's pid; returns false when none matches.
     */
    public static boolean isCurrentProcess(Application application, String currentProcessName) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) application.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 只判断第一个同名进程的 pid
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equalsIgnoreCase(currentProcessName)) {
                return process.pid == pid;
            }
        }
        return false;
    }

    public static String getProcessNameByReflection() {
        String processName = null;
        try {
            // The class is loaded without initializing it, through the framework class loader; any
            // failure, such as a missing class or method, is swallowed and null is returned.
            Class clazz = Class.forName("android.app.ActivityThread",
                    false, Application.class.getClassLoader());
            Method f = clazz.getDeclaredMethod("currentProcessName", new Class[0]);
            f.setAccessible(true);
            // currentProcessName is static, so the receiver is null.
            Object result = f.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable ignored) {
        }
        return processName;
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(ProcessUtils.processName)) {
            return ProcessUtils.processName;
        }
        //1)通过系统接口获取进程名
        processName = getProcessNameFromSystem();
        if (!TextUtils.isEmpty(ProcessUtils.processName)) {
            return ProcessUtils.processName;
        }
        //2)通过反射获取进程名
        processName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(ProcessUtils.processName)) {
            return ProcessUtils.processName;
        }
        //3)通过读取/proc/pid/cmdline方式获取进程名
        processName = getProcessNameFromProc();
        return ProcessUtils.processName;
    }

    @Nullable
    public static String getProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            // cmdline separates arguments with NUL characters; trim strips characters up to U+0020
            // at both ends, which removes trailing NULs; an empty file makes readLine return null,
            // and the resulting exception yields null.
            return reader.readLine().trim();
        } catch (Throwable ignored) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Nullable
    public static String getProcessNameFromSystem() {
        // Application.getProcessName exists only from API 28 (P), so older devices go on to the
        // next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public static boolean isMainProcessCheck(Application application) {
        if (isMainProcess == null) {
            String packageName = application.getPackageName();
            String processName = getProcessName(application);
            if (processName != null) {
                // For example, package "com.example.app" with process "com.example.app:push" gives
                // false, while an exact match ignoring case gives true.
                isMainProcess = processName.equalsIgnoreCase(packageName);
            } else {
                // Used only when all three name sources failed.
                isMainProcess = isCurrentProcess(application, packageName);
            }
        }
        return isMainProcess;
    }

    /** Forgets the cached process name and main-process answer. */
    public static void cleanup() {
        processName = null;
        isMainProcess = null;
    }
}
