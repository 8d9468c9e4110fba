// Stand-in for the patching framework's installer. No code is patched here: it keeps what the app
// installs it with, and a received patch file goes to the listener and, when accepted, to the
// result service (success = the file exists).
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

public final class TinkerInstaller {
    public static ApplicationLike applicationLike;
    public static LoadReporter loadReporter;
    public static PatchReporter patchReporter;
    public static PatchListener patchListener;
    public static Class<? extends AbstractResultService> resultServiceClass;

    public static void install(ApplicationLike appLike, LoadReporter load, PatchReporter patch, PatchListener listener,
                               Class<? extends AbstractResultService> resultService, AbstractPatch upgradePatch) {
        applicationLike = appLike;
        loadReporter = load;
        patchReporter = patch;
        patchListener = listener;
        resultServiceClass = resultService;
    }

    public static void onReceiveUpgradePatch(String patchPath) throws ReflectiveOperationException {
        if (patchListener == null || patchListener.onPatchReceived(patchPath) != 0) {
            return;
        }
        PatchResult result = new PatchResult();
        result.rawPatchFilePath = patchPath;
        result.isSuccess = new File(patchPath).isFile();
        resultServiceClass.getDeclaredConstructor().newInstance().onPatchResult(result);
    }
}
