/*
 * Applies attributes from the script side to a face scan view and stores them in a shared
 * FaceScanState. The constructor keeps the screen on and places the scan and del_scan directories
 * under the external cache directory, which requires the native context to be an Activity. Setting
 * autoScan to "false" discards the scan directory and sends a "faceScan" event with the action
 * didFinishCaptureImg. clippingRect, cameraType, samplingFrequency and compressRate are parsed
 * into state fields, and unknown keys go to the base class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.facescan.Ajx3FaceScanView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片采集属性类
 */
public class FaceScanProperty extends BaseProperty<Ajx3FaceScanView> implements ViewTreeObserver.OnGlobalLayoutListener {

    public FaceScanState state;
    public Context context;
    public int quality = 90;
    public String scanDir = "";
    public String delScanDir = "";

    public FaceScanProperty(Ajx3FaceScanView ajx3ViewGroup, FaceScanState faceScanState, IAjxContext ajxContext) {
        super(ajx3ViewGroup, ajxContext);
        context = ajxContext.getNativeContext();
        Activity activity = (Activity) context;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        scanDir = context.getExternalCacheDir().getPath() + "/scan";
        delScanDir = context.getExternalCacheDir().getPath() + "/del_scan";
        state = faceScanState;
    }

    /**
     * 当前的scan目录重命名为del_scan目录
     * 并且删除del_scan目录
     */
    public void resetScanDirs() {
        // Clearing a leftover del_scan first frees the rename target. If the rename fails, for
        // example when scan does not exist, nothing more is deleted.
        deletePath(delScanDir);
        if (renameFile(scanDir, delScanDir)) {
            deletePath(delScanDir);
        }
    }

    /**
     * 删除目录及目录下的文件
     */
    public boolean deleteDirectory(String path) {
        // Adds the trailing separator before building the File; the result is false for a missing
        // path or a regular file.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files != null) {
            // Works depth-first: files are deleted directly and subdirectories recursively. The
            // first failure stops the loop and returns false, leaving the remaining entries and
            // the directory in place.
            for (File file : files) {
                if (file.isFile()) {
                    flag = deleteFile(file.getAbsolutePath());
                } else {
                    flag = deleteDirectory(file.getAbsolutePath());
                }
                if (!flag) {
                    break;
                }
            }
            if (!flag) {
                return false;
            }
        }
        // Reached with the directory now empty, or when listFiles returned null.
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a directory or a missing path returns false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件或者目录
     */
    public boolean deletePath(String path) {
        File file = new File(path);
        // Returns false for a missing path; otherwise it dispatches on whether the path is a file
        // or a directory.
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        }
        return deleteDirectory(path);
    }

    public final boolean renameFile(String path, String rename) {
        File file = new File(path);
        File dest = new File(rename);
        return file.renameTo(dest);
    }

    @Override
    public void onGlobalLayout() {

    }

    @Override
    public void updateAttribute(String key, Object value) {
        switch (key) {
            case "autoScan":
                // The value must be a String, and only the exact text "false" triggers the reset
                // and the event.
                state.autoScan = (String) value;
                if ("false".equals(value)) {
                    resetScanDirs();
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "didFinishCaptureImg");
                    map.put("orderId", "");
                    // The event data is a JSON string of the current state, with orderId and
                    // captureType sent empty. A JSONException is logged, and the event is still
                    // sent with whatever fields were added.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("nodeID", getNodeId());
                        jsonObject.put("cameraType", state.cameraType);
                        jsonObject.put("samplingFrequency", state.samplingFrequency);
                        jsonObject.put("autoScan", state.autoScan);
                        jsonObject.put("captureType", "");
                    } catch (JSONException ex) {
                        ErrorLogger.logException(ex);
                    }
                    map.put("data", String.valueOf(jsonObject));
                    JsBridge sender = ServiceLocator.getService(JsBridge.class);
                    sender.sendEvent("faceScan", map);
                }
                break;
            case "clippingRect":
                String clipValue = (String) value;
                // An empty string sets all four insets to zero.
                if ("".equals(clipValue)) {
                    state.clipLeft = 0;
                    state.clipTop = 0;
                    state.clipRight = 0;
                    state.clipBottom = 0;
                } else {
                    // Expects four whitespace-separated tokens such as "10px 20px 30px 40px". Each
                    // number before "px" goes through standardUnitToPixel, and fewer than four
                    // tokens or a token without "px" throws.
                    String[] clipRect = clipValue.split("\\s+");
                    int clipLeft = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(clipRect[0].substring(0, clipRect[0].indexOf("px"))));
                    int clipTop = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(clipRect[1].substring(0, clipRect[1].indexOf("px"))));
                    int clipRight = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(clipRect[2].substring(0, clipRect[2].indexOf("px"))));
                    int clipBottom = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(clipRect[3].substring(0, clipRect[3].indexOf("px"))));
                    // The status bar height read here is added to both the top and the bottom
                    // insets.
                    int navigationHeight = ImmersiveStatusBarUtil.getStatusBarHeight(context);
                    state.clipLeft = clipLeft;
                    state.clipTop = ImmersiveStatusBarUtil.getStatusBarHeight(context) + clipTop;
                    state.clipRight = clipRight;
                    state.clipBottom = clipBottom + navigationHeight;
                }
                break;
            case "cameraType":
                state.cameraType = (String) value;
                // Only "front" and "back" map to a code, "1" and "0"; any other value keeps the
                // previous cameraTypeCode.
                if ("front".equals(state.cameraType)) {
                    state.cameraTypeCode = "1";
                } else if ("back".equals(state.cameraType)) {
                    state.cameraTypeCode = "0";
                }
                break;
            case "id":
                state.id = (String) value;
                break;
            case "samplingFrequency":
                // An empty value keeps the previous frequency but is still passed to the base
                // class.
                if (value != null && !TextUtils.isEmpty((String) value)) {
                    state.samplingFrequency = Integer.parseInt((String) value);
                }
                super.updateAttribute(key, value);
                break;
            case "compressRate":
                state.compressRate = Integer.parseInt((String) value);
                // Clamped to the range 20 to 100, so "10" becomes 20 and "150" becomes 100;
                // non-numeric text throws NumberFormatException.
                if (state.compressRate < 20) {
                    state.compressRate = 20;
                } else if (state.compressRate > 100) {
                    state.compressRate = 100;
                }
                break;
            default:
                super.updateAttribute(key, value);
        }
    }
}
