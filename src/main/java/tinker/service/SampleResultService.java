/*
 * Receives the outcome of a patch attempt, marks a restart only on success, and then deletes the
 * raw patch file.
 */
package tinker.service;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;

import unnamed.RestartHelper;

/**
 * A patch that applied needs the app to restart: the main activity restarts on its next start. The
 * patch file is removed either way.
 */
public class SampleResultService extends AbstractResultService {
    @Override
    public void onPatchResult(PatchResult result) {
        // A null result is ignored: no restart flag is set and no file is removed.
        if (result == null) {
            return;
        }
        // A failed result leaves the restart flag as it was.
        if (result.isSuccess) {
            RestartHelper.getInstance(AMapAppGlobal.getApplication()).setNeedsRestart(true);
        }
        if (result.rawPatchFilePath != null) {
            new File(result.rawPatchFilePath).delete();
        }
    }
}
