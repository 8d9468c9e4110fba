package unnamed;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;

import java.io.File;

/**
 * Accepts a received patch only when its file is there (0 = accepted, 1 = missing file).
 */
public class AppPatchListener implements PatchListener {
    public final Context context;

    public AppPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        return path != null && new File(path).isFile() ? 0 : 1;
    }
}
