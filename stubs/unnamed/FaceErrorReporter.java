package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dtf.face.log.RecordService;

import java.io.File;

/**
 * Stand-in for the DTF face SDK's model-file and error helper (the code called it under the app's
 * name ErrorReporter): the engine's model files in <files>/dtf/model (null when absent); a quality
 * error drops the quality model so a fresh one is fetched; a network error is logged with the
 * device's connection state.
 */
public class FaceErrorReporter {
    static File model(Context context, String name) {
        File f = new File(context.getFilesDir(), "dtf/model/" + name);
        return f.exists() ? f : null;
    }

    public static File getFaceHighModelFile(Context context) { return model(context, "toyger.face.high.dat"); }
    public static File getFaceModelFile(Context context) { return model(context, "toyger.face.dat"); }
    public static File getQualityModelFile(Context context) { return model(context, "toyger.quality.dat"); }

    public static void handleQualityError(Context context) {
        File f = getQualityModelFile(context);
        if (f != null) f.delete();
    }

    public static void report(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        RecordService.getInstance().recordEvent(4, "networkError", "connected", String.valueOf(info != null && info.isConnected()));
    }
}
