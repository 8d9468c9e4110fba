/*
 * Loads a custom UI configuration from JSON given inline, read from a file path or read from an
 * app asset, checks its color, alpha and base64 image entries, and publishes the parsed face and
 * guide settings into two static fields. The icon loaders and dialog style lookups read those
 * static fields, so their results depend on the last loadConfig or resetConfigs call. Icons are
 * decoded from a base64 value first, falling back to a file or asset path. Error codes map to
 * dialog styles from either config, and applyDialogStyle copies a style onto an alert overlay.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtf.face.config.CustomUIConfig;
import com.dtf.face.config.FaceConfig;
import com.dtf.face.config.GuideConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.ui.overlay.CommAlertOverlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FaceUiHelper {

    /**
     * Shared mutable state read by the title icon loaders and getErrorDialogConfig; replaced
     * wholesale by loadConfig and resetConfigs.
     */
    public static GuideConfig guideConfig = new GuideConfig();

    /**
     * Shared mutable state read by the notice, loading and exit icon loaders and by
     * getDialogConfig.
     */
    public static FaceConfig faceConfig = new FaceConfig();

    static {
        new JSONObject();
    }

    public static void resetConfigs() {
        guideConfig = new GuideConfig();
        faceConfig = new FaceConfig();
        new JSONObject();
    }

    // which: 2 = asset name, 1 = file path, 0 = JSON content
    public static CustomUIConfig loadConfig(int which, String configStr) {
        CustomUIConfig config = new CustomUIConfig();
        try {
            String content = configStr;
            // Example: which = 2 with "ui.json" opens that asset, which = 1 treats the string as a
            // file path, which = 0 parses it directly, and which = 3 returns at once with only an
            // error message.
            if (2 == which) {
                InputStream inputStream = FaceVerifyManager.getInstance().getAppContext().getAssets().open(configStr);
                if (inputStream == null) {
                    config.setErrMsg("文件不存在");
                    return config;
                }
                content = StreamUtils.readStream(inputStream);

            } else if (1 == which) {
                content = StreamUtils.readStream(new FileInputStream(configStr));

            } else if (0 != which) {
                config.setErrMsg("参数类型非法");
                return config;
            }
            // Collects every validation message from the steps below; it becomes errMsg even when
            // parsing succeeded, so an empty message means no key was reported.
            StringBuilder builder = new StringBuilder();

            JSONObject totalConfig = new JSONObject();
            try {
                totalConfig = JSON.parseObject(content);
            } catch (Throwable e) {
                config.setErrMsg(RecordService.getStackTraceString(e));
                config.setValid(false);
                return config;
            }
            try {
                if (totalConfig != null) {
                    config = JSON.toJavaObject(totalConfig, CustomUIConfig.class);
                    // Static configs are replaced before validation runs, so values that fail the
                    // checks below are still present in faceConfig and guideConfig.
                    faceConfig = config.getFaceConfig();
                    guideConfig = config.getGuideConfig();
                    config.getDocConfig();

                    JSONObject faceConfigJson = totalConfig.getJSONObject("faceConfig");
                    if (faceConfigJson != null) {
                        // Unknown faceConfig keys are found by comparing against the field names
                        // declared on FaceConfig; guideConfig and docConfig pass null and skip
                        // this check.
                        Field[] allFields = FaceConfig.class.getDeclaredFields();
                        List<String> keyList = new ArrayList<>();
                        for (Field field : allFields) {
                            keyList.add(field.getName());
                        }
                        validateFields(keyList, faceConfigJson, builder);
                    }

                    JSONObject guideConfigJson = totalConfig.getJSONObject("guideConfig");
                    if (guideConfigJson != null) {
                        // Keys failing a value check are removed from the JSON before it is handed
                        // to addExtraInfo, so only the data passed there loses them, not the
                        // already converted config.
                        List<String> delKeys = validateFields(null, guideConfigJson, builder);
                        for (String key : delKeys) {
                            guideConfigJson.remove(key);
                        }
                        FaceVerifyManager.getInstance().addExtraInfo(guideConfigJson);
                    }

                    JSONObject docConfigJson = totalConfig.getJSONObject("docConfig");
                    if (docConfigJson != null) {
                        validateFields(null, docConfigJson, builder);
                    }

                } else {
                    builder.append("格式非法.");
                    config.setValid(false);
                }
            } catch (Throwable e) {
                builder.append(RecordService.getStackTraceString(e));
                RecordService.getInstance().recordException(e);
            }
            config.setErrMsg(builder.toString());
        } catch (Throwable e) {
            config.setErrMsg(RecordService.getStackTraceString(e));
        }
        return config;
    }

    /**
     * Checks every key by name: a key containing Color, Alpha or Base64 gets the matching value
     * check, and one name can trigger several, so bgColorAlpha is checked as both a color and an
     * alpha. Returns the keys that failed any check, possibly listing one twice; unknown-key
     * messages appear only when keyList is non-null.
     */
    public static List<String> validateFields(List<String> keyList, JSONObject fieldObj, StringBuilder builder) {
        List<String> delKeys = new ArrayList<>();
        Iterator<String> iterable = fieldObj.keySet().iterator();
        while (iterable.hasNext()) {
            String key = iterable.next();
            if (keyList != null && !keyList.contains(key)) {
                builder.append(key + "没有匹配.\n");
            }
            if (key.contains("Color")) {
                if (!checkColorValue(fieldObj, key, builder)) {
                    delKeys.add(key);
                }
            }
            if (key.contains("Alpha")) {
                if (!checkAlphaValue(fieldObj, key, builder)) {
                    delKeys.add(key);
                }
            }
            if (key.contains("Base64")) {
                if (!checkBase64Image(fieldObj, key, builder)) {
                    delKeys.add(key);
                }
            }
        }
        return delKeys;
    }

    /**
     * Accepts a missing or empty value and any read failure; otherwise only the data URI prefix is
     * checked, so "data:image/png;base64," followed by anything passes while a bare base64 string
     * fails.
     */
    public static boolean checkBase64Image(JSONObject refer, String key, StringBuilder builder) {
        try {
            String base64 = refer.getString(key);
            if (!TextUtils.isEmpty(base64)) {
                if (base64.startsWith("data:image/jpeg;base64,")) {
                    return true;
                }
                if (base64.startsWith("data:image/jpg;base64,")) {
                    return true;
                }
                if (base64.startsWith("data:image/png;base64,")) {
                    return true;
                }
                builder.append(key).append("图片base64格式不支持.\n");
                return false;
            }
        } catch (Throwable e) {
            return true;
        }
        return true;
    }

    /**
     * Valid means Color.parseColor accepts it, such as "#FF0000" or "#80FF0000"; a null or
     * unparseable value throws, is caught and counts as invalid.
     */
    public static boolean checkColorValue(JSONObject refer, String key, StringBuilder builder) {
        try {
            String color = refer.getString(key);
            Color.parseColor(color);
            return true;
        } catch (Throwable e) {
            builder.append(key).append("非法.\n");
            return false;
        }
    }

    /**
     * The range is inclusive: "0" and "1" pass, "1.5" fails, and "NaN" parses but fails both
     * comparisons; a null or non-numeric value throws and falls through to the failure message.
     */
    public static boolean checkAlphaValue(JSONObject refer, String key, StringBuilder builder) {
        try {
            String alphaStr = refer.getString(key);
            Double alpha = Double.parseDouble(alphaStr);
            if (alpha >= 0 && alpha <= 1) {
                return true;
            }
        } catch (Throwable e) {
        }
        builder.append(key).append("非法.\n");
        return false;
    }

    public static Bitmap loadNoticeIcon() {
        return decodeBitmap(faceConfig.getNoticeIconBase64(), faceConfig.getNoticeIconPath());
    }

    public static Bitmap loadSubmitLoadingIcon() {
        return decodeBitmap(faceConfig.getSubmitLoadingIconBase64(), faceConfig.getSubmitLoadingIconPath());
    }

    public static Bitmap loadTitleCloseIcon() {
        return decodeBitmap(guideConfig.getTitleCloseBase64(), guideConfig.getTitleClosePath());
    }

    public static Bitmap loadTitleBackIcon() {
        return decodeBitmap(guideConfig.getTitleBackBase64(), guideConfig.getTitleBackPath());
    }

    public static Bitmap loadExitIcon() {
        return decodeBitmap(faceConfig.getExitIconBase64(), faceConfig.getExitIconPath());
    }

    /**
     * Returns null when neither source yields an image. Only the text after the first comma is
     * decoded, so "data:image/png;base64,AAAA" decodes AAAA while a string without a comma is
     * decoded whole; the path is tried only if that fails, first as a file and otherwise as an
     * asset name.
     */
    public static Bitmap decodeBitmap(String base64, String path) {

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(base64)) {
            String[] seg = base64.split(",");
            String base64Content = seg.length > 1 ? seg[1] : base64;
            bitmap = decodeBase64Bitmap(base64Content);
        }
        if (bitmap == null && !TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(fis);
                } else {
                    AssetManager am = FaceVerifyManager.getInstance().getAppContext().getAssets();
                    InputStream fis = am.open(path);
                    bitmap = BitmapFactory.decodeStream(fis);
                }
            } catch (Exception ignored) {

            }
        }
        return bitmap;
    }

    /**
     * Base64.decode throws on malformed input, which is swallowed, and decodeByteArray returns
     * null for bytes that are not a supported image, so both cases yield null.
     */
    public static Bitmap decodeBase64Bitmap(String base64Bitmap) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapBytes = Base64.decode(base64Bitmap, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        } catch (Throwable e) {

        }
        return bitmap;
    }

    /**
     * Value 1 in each color field acts as a not-set marker: applyDialogStyle skips it and leaves
     * the overlay's own color.
     */
    public static class DialogStyle {
        public int titleColor = 1;
        public int msgColor = 1;
        public int confirmColor = 1;
        public int cancelColor = 1;
        /**
         * Default backdrop alpha; getDialogConfig always overwrites it, so only
         * getErrorDialogConfig results keep 0.25 by default.
         */
        public float backgroundAlpha = 0.25F;

    }

    /**
     * Reads guideConfig; codes in no list, null included, get a fresh default DialogStyle, and
     * only the exit style receives the height.
     */
    public static DialogStyle getErrorDialogConfig(Context context, String errorCode, int width, int height) {
        DialogStyle dialogStyle = new DialogStyle();
        GuideConfig config = FaceUiHelper.guideConfig;
        if ("Z1030".equals(errorCode)
                || "Z1019".equals(errorCode)) {
            dialogStyle = config.getDialogPermissionFailedConfig(context, width);

        } else if ("Z1025".equals(errorCode)
                || "Z1011".equals(errorCode)
                || "Z1012".equals(errorCode)
                || "Z1028".equals(errorCode)
                || "Z1040".equals(errorCode)) {
            dialogStyle = config.getDialogNetworkFailedConfig(context, width);

        } else if ("Z1002".equals(errorCode)
                || "Z1021".equals(errorCode)
                || "Z1018".equals(errorCode)
                || "Z1004".equals(errorCode)
                || "Z1003".equals(errorCode)) {
            dialogStyle = config.getDialogSupportFailedConfig(context, width);

        } else if ("Z1008".equals(errorCode)) {
            dialogStyle = config.getDialogExitConfig(context, width, height);
        }
        return dialogStyle;
    }

    /**
     * Same kind of lookup against faceConfig with its own code lists.
     */
    public static DialogStyle getDialogConfig(Context context, String errorCode, int width, int height) {
        DialogStyle dialogStyle = new DialogStyle();
        if ("Z1046".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogInterruptConfig(context, width, height);

        } else if ("Z1008".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogExitConfig(context, width, height);

        } else if ("Z1025".equals(errorCode)
                || "Z1028".equals(errorCode)
                || "Z1026".equals(errorCode)
                || "Z1027".equals(errorCode)
                || "Z1011".equals(errorCode)
                || "Z1012".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogNetworkFailedConfig(context, width);

        } else if ("Z1001".equals(errorCode)
                || "Z1013".equals(errorCode)
                || "Z1023".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogSDKErrConfig(context, width);

        } else if ("Z1006".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogTooManyRetriesConfig(context, width);

        } else if ("Z1005".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogTimeOutConfig(context, width);

        } else if ("Z1004".equals(errorCode)
                || "Z1003".equals(errorCode)
                || "Z1002".equals(errorCode)
                || "Z1018".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogArchSysFailedConfig(context, width);
        } else if ("Z1020".equals(errorCode)
                || "Z1021".equals(errorCode)) {
            dialogStyle = faceConfig.getDialogCamOpenFailedConfig(context, width);
        }
        // Applied after the branch so every result, the default included, uses the face config's
        // background alpha.
        dialogStyle.backgroundAlpha = (float) (faceConfig.getDialogBgAlpha());
        return dialogStyle;
    }

    /**
     * The shadow alpha is set unconditionally, while each color is applied only when it differs
     * from the marker 1.
     */
    public static void applyDialogStyle(CommAlertOverlay commAlertOverlay, FaceUiHelper.DialogStyle dialogStyle) {
        if (1 != dialogStyle.titleColor) {
            commAlertOverlay.setTitleColor(dialogStyle.titleColor);
        }
        if (1 != dialogStyle.msgColor) {
            commAlertOverlay.setMsgColor(dialogStyle.msgColor);
        }
        if (1 != dialogStyle.confirmColor) {
            commAlertOverlay.setConfirmColor(dialogStyle.confirmColor);
        }
        if (1 != dialogStyle.cancelColor) {
            commAlertOverlay.setCancelColor(dialogStyle.cancelColor);
        }
        commAlertOverlay.setBackgroundShadowAlpha(dialogStyle.backgroundAlpha);
    }
}
