/*
 * Loads, caches and serves localized text for the face-verification screens, with Android string
 * resources as the fallback. The text comes from per-type JSON files kept in the app cache under
 * dtf/lang and named DTF_<type>_<LANG>_<version>.json. The list of types comes from a string-array
 * resource, and each file's entries are flattened into the static langValues map under
 * "<type>_<key>". Downloads run on TaskExecutor; once a file arrives, other versions of the same
 * language are deleted so that the name-parsing lookups find one file per language and type.
 * Custom text loaded through loadLangFromSource goes into configValues, which getStringFromConfig
 * checks before langValues. All state is static and shared, and clearCache drops it only when no
 * SDK session is active.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dtf.face.baseverify.R;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.Coll;
import com.dtf.face.log.RecordService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiLangManager {

    /**
     * Language code last chosen by loadLangConfig. It becomes "en" whenever some type has a local
     * file in neither the requested language nor English.
     */
    public static String currentLang = "en";
    /**
     * Filled once from R.array.type_list by getLanguageTypes and never reset, not even by
     * clearCache.
     */
    public static List<String> languageTypes;
    /**
     * Flattened entries keyed "<type>_<key>". Null means nothing is loaded yet, which makes
     * getLocalizedString call loadLangConfig first.
     */
    public static Map<String, Object> langValues;
    /**
     * Custom text keyed with one of the three prefixes below. storeConfigValues rebuilds it whole
     * on every call.
     */
    public static Map<String, Object> configValues;
    public static String facePrefix = "FACE_";
    public static String guidePrefix = "GUIDE_";
    public static String docPrefix = "DOC_";
    /**
     * Resources for the chosen language, built lazily by getLocalizedString and reset only by
     * clearCache.
     */
    public static Resources resources;
    /**
     * Set once the chosen language is null or equals LocaleUtils' default. From then on
     * getLocalizedString reads resIds through ResourceUtils, and nothing in this class sets it
     * back to false.
     */
    public static boolean useFallbackResources = false;

    /**
     * The first pass checks that every type has a local file in the language given by getDeviceId,
     * switching to "en" when one is missing; if English is missing too, nothing is read and
     * currentLang becomes "en". The second pass reads each type's file and merges its entries into
     * langValues. Only the last type's JSON is returned.
     */
    public static JSONObject loadLangConfig(Context context) {
        // Double-checked creation, so concurrent first callers share one map. Later loads
        // overwrite keys and never clear old ones.
        if (langValues == null) {
            synchronized (MultiLangManager.class) {
                if (langValues == null) {
                    langValues = new HashMap<>();
                }
            }
        }
        String langType = FaceVerifyManager.getInstance().getDeviceId();
        boolean isFormat = true;
        List<String> typeList = getLanguageTypes(context);
        for (String lt : typeList) {
            String version = findLangFileVersion(context, langType, lt);
            if (StringUtils.isEmpty(version)) {
                // Once switched, langType stays "en" for every remaining type and for the whole
                // second pass. Example: types [A, B] with value "ja", where A has a JA file and B
                // does not: B is checked as "en", and both A and B are then read as EN files.
                langType = "en";
                version = findLangFileVersion(context, langType, lt);
            }
            if (StringUtils.isEmpty(version)) {
                isFormat = false;
                break;
            }
        }
        JSONObject langResult = new JSONObject();
        // The context check matters when the type list is empty: the loop then never runs and
        // isFormat stays true.
        if (!isFormat || context == null) {
            currentLang = "en";
        } else {
            for (String lt : getLanguageTypes(context)) {
                try {
                    // The version is looked up again per type because the first pass kept only the
                    // last type's value.
                    String version = MultiLangManager.findLangFileVersion(context, langType, lt);
                    String fileName = String.format("DTF_%s_%s_%s.json", lt, langType.toUpperCase(), version);
                    langResult = readJsonFile(new File(context.getCacheDir() + "/dtf/lang/", fileName));
                    putLangEntries(langResult, lt);
                } catch (JSONException e) {
                }
            }
            currentLang = langType;
        }
        return langResult;
    }

    /**
     * Loads the config first only when exactly three types are configured and nothing is loaded
     * yet. If currentLang equals LocaleUtils' default, the system language is returned instead.
     * Otherwise a two-part code keeps its first part, except that TW and HK return the region:
     * "zh-CN" gives "zh", and "zh-TW" gives "TW".
     */
    public static String getCurrentLanguage(Context context) {
        List<String> typeList = getLanguageTypes(context);
        if (typeList != null && typeList.size() == 3 && langValues == null) {
            loadLangConfig(context);
        }
        String lang = currentLang;
        if (LocaleUtils.getDefaultLang().equals(lang)) {
            return LocaleUtils.getSystemLang(FaceVerifyManager.getInstance().getAppContext());
        }
        String[] parts = lang.split("-");
        if (parts.length == 2) {
            if (!"TW".equals(parts[1]) && !"HK".equals(parts[1])) {
                lang = parts[0];
            } else {
                lang = parts[1].toUpperCase();
            }
        }
        return lang;
    }

    /**
     * Scalar values are stored as "<type>_<key>". A nested object is flattened one level and its
     * children are stored as "<type>_<childKey>" without the parent key, so same-named children of
     * different objects overwrite each other. Example: type X with
     * {"title":"a","tips":{"hint":"b"}} gives X_title=a and X_hint=b. langValues must already
     * exist, which loadLangConfig ensures.
     */
    public static void putLangEntries(JSONObject langResult, String type) {
        Set<String> keySet = langResult.keySet();
        for (String key : keySet) {
            Object value = langResult.get(key);
            if (value instanceof JSONObject) {
                putNestedEntries((JSONObject) value, type);
            } else {
                langValues.put(type + "_" + key, value);
            }
        }
    }

    /**
     * Only one level is flattened. Deeper objects are stored as JSONObject values, which
     * getLocalizedString then returns as JSON text through toString.
     */
    public static void putNestedEntries(JSONObject nestedJson, String type) {
        if (langValues == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : nestedJson.getInnerMap().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            langValues.put(type + "_" + key, value);
        }
    }

    /**
     * With an empty version or "v000000", this answers whether any file of that type and language
     * exists, whatever its version. Otherwise it checks the exact name: type X, language "ja" and
     * version v1 means DTF_X_JA_v1.json.
     */
    public static boolean isLangFileExists(Context context, String version, String langType, String type) {
        if (context == null) {
            return false;
        }
        if (StringUtils.isEmpty(version) || "v000000".equals(version)) {
            File langStorage = new File(context.getCacheDir() + "/dtf/lang/");
            if (!langStorage.exists()) {
                return false;
            }
            File[] files = langStorage.listFiles();
            if (files != null) {
                for (File file : files) {
                    // extractLangCodeFromName returns "" for names of other types, so such names
                    // never equal the uppercased language code.
                    if (extractLangCodeFromName(file.getName(), type).equals(langType.toUpperCase())) {
                        return true;
                    }
                }
            }
        } else {
            String fileName = String.format("DTF_%s_%s_%s.json", type, langType.toUpperCase(), version);
            File file = new File(context.getCacheDir() + "/dtf/lang/", fileName);
            return file.exists();
        }
        return false;
    }

    /**
     * Fetches, for every type, the version named in the client or doc config, using the language
     * from getDeviceId.
     */
    public static void updateAllLangFiles(Context context) {
        String langType = FaceVerifyManager.getInstance().getDeviceId();
        for (String lt : getLanguageTypes(context)) {
            updateLangFile(context, langType, lt);
        }
    }

    /**
     * English is always fetched as well, because loadLangConfig falls back to it.
     */
    public static void updateLangFile(Context context, String langType, String type) {
        String version = getMultiLangVersion(type);
        downloadLangFile(context, version, langType, type);
        if (!"en".equals(langType)) {
            downloadLangFile(context, version, "en", type);
        }
    }

    /**
     * A non-empty multiLangVer in the client config wins. Otherwise the doc config's value is
     * returned, which may itself be empty or null, and "" is returned when neither config is
     * present. downloadLangFile turns an empty version into v000000.
     */
    public static String getMultiLangVersion(String type) {
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
        if (clientConfig != null) {
            Coll coll = clientConfig.getColl();
            if (coll != null) {
                String multiLangVer = coll.multiLangVer;
                if (!TextUtils.isEmpty(multiLangVer)) {
                    return multiLangVer;
                }
            }
        }
        AndroidDocConfig docConfig = FaceVerifyManager.getInstance().getAndroidDocConfig();
        if (docConfig != null) {
            Coll coll = docConfig.getColl();
            if (coll != null) {
                return coll.multiLangVer;
            }
        }
        return "";
    }

    /**
     * Unlike updateAllLangFiles, this only ensures that some version of each file exists locally.
     */
    public static void downloadAllLangFiles(Context context) {
        String langType = FaceVerifyManager.getInstance().getDeviceId();
        for (String type : getLanguageTypes(context)) {
            downloadLangIfNeeded(context, langType, type);
        }
    }

    public static void downloadLangIfNeeded(Context context, String langType, String type) {
        // Also retries when the "<type>_<langType>" state is true, which downloadLangFile sets
        // after a failed attempt. downloadLangFile still returns early if any version of the file
        // is present.
        if (DownloadStateStore.isDownloading(String.format("%s_%s", type, langType), false)
                || !isLangFileExists(context, null, langType, type)) {
            downloadLangFile(context, "v000000", langType, type);
        }
        if (!isLangFileExists(context, null, "en", type)) {
            downloadLangFile(context, "v000000", "en", type);
        }
    }

    /**
     * Uses type as the lookup key in langValues.
     */
    public static String getLocalizedText(Context context, int resId, String type) {
        return getLocalizedString(context, type, resId);
    }

    public static void deleteOldLangFiles(Context context, String langType, String version, String type) {
        deleteOutdatedLangFiles(context, langType, version, type);
    }

    /**
     * While a session is active the caches stay, so lookups keep using the loaded text.
     * languageTypes, currentLang and useFallbackResources are not reset.
     */
    public static void clearCache() {
        if (!SdkSessionManager.getInstance().isSessionActive()) {
            langValues = null;
            resources = null;
            configValues = null;
        }
    }

    /**
     * Returns an empty object instead of null when the file is missing or unreadable. Read
     * failures are recorded as MultiLanException events.
     */
    public static JSONObject readJsonFile(File jsonFile) {
        try {
            if (jsonFile.exists()) {
                InputStream inputStream = new FileInputStream(jsonFile);
                String jsonContent = StreamUtils.readStreamToString(inputStream);
                JSONObject jsonObject = JSON.parseObject(jsonContent);
                inputStream.close();
                return jsonObject;
            }
        } catch (Exception e) {
            RecordService.getInstance().recordEvent(4,
                    "MultiLanException", "errMsg",
                    RecordService.getStackTraceString(e));
        }
        return new JSONObject();
    }

    /**
     * Replaces configValues with a new map even when json is null. Only guideConfig, faceConfig
     * and docConfig are read, and their sub-keys get the matching prefix:
     * {"faceConfig":{"title":"x"}} gives FACE_title=x. The guideConfig object is also passed to
     * addExtraInfo.
     */
    public static void storeConfigValues(JSONObject json) {
        configValues = new HashMap<>();
        if (json != null) {
            Set<String> keySet = json.keySet();
            for (String key : keySet) {
                JSONObject value = json.getJSONObject(key);
                if ("guideConfig".equals(key)) {
                    FaceVerifyManager.getInstance().addExtraInfo(value);
                    for (String subKey : value.getInnerMap().keySet()) {
                        configValues.put(guidePrefix + subKey, value.get(subKey));
                    }
                } else if ("faceConfig".equals(key)) {
                    for (String subKey : value.getInnerMap().keySet()) {
                        configValues.put(facePrefix + subKey, value.get(subKey));
                    }
                } else if ("docConfig".equals(key)) {
                    for (String subKey : value.getInnerMap().keySet()) {
                        configValues.put(docPrefix + subKey, value.get(subKey));
                    }
                }
            }
        }
    }

    /**
     * Reads ext_params_key_languageFromApp. Only the seven listed codes are passed to setDeviceId,
     * unless isEkyc is true, in which case any non-empty string is. The value is recorded as a
     * zimLan event whether it is accepted or not.
     */
    public static void applyLanguageFromApp(Map<String, Object> config, String convertApiVersion) {
        if (config != null && config.containsKey("ext_params_key_languageFromApp")) {
            Object object = config.get("ext_params_key_languageFromApp");
            if (object instanceof String) {
                String languageFromApp = (String) object;
                if (!TextUtils.isEmpty(languageFromApp)) {
                    boolean acceptConfig = false;
                    if ("en".equals(languageFromApp)
                            || "in".equals(languageFromApp)
                            || "ja".equals(languageFromApp)
                            || "ko".equals(languageFromApp)
                            || "zh-CN".equals(languageFromApp)
                            || "zh-HK".equals(languageFromApp)
                            || "zh-TW".equals(languageFromApp)) {
                        acceptConfig = true;
                    }
                    RecordService.getInstance().recordEvent(4,
                            "zimLan",
                            "status", "init",
                            "caller", convertApiVersion != null ? convertApiVersion : "NONE",
                            "acceptConfig", acceptConfig ? "1" : "0",
                            "value", languageFromApp);
                    if (acceptConfig || FaceVerifyManager.getInstance().isEkyc()) {
                        FaceVerifyManager.getInstance().setDeviceId(languageFromApp);
                    }
                }
            }
        }
    }

    /**
     * Lookup order: first the name in langValues, loading the config if nothing is loaded yet.
     * Then resId, through the language-specific Resources or through ResourceUtils. The result is
     * "" when the name misses and resId is -1, or when no Resources could be built. Example:
     * "X_title" present returns its value; absent, with value "ja" (not the default), R.string
     * lookups go through the Resources built for "ja".
     */
    public static String getLocalizedString(Context context, String name, int resId) {
        if (!TextUtils.isEmpty(name)) {
            if (langValues == null) {
                MultiLangManager.loadLangConfig(context);
            }
            if (langValues != null && langValues.containsKey(name)) {
                try {
                    return langValues.get(name).toString();
                } catch (JSONException ignore) {

                }
            }
        }
        if (resId != -1) {
            // The choice between the two resource paths is made once and cached. A null result
            // from getLocalizedResources leaves both flags unset, so the next call tries again.
            if (!useFallbackResources && resources == null) {
                String langType = FaceVerifyManager.getInstance().getDeviceId();
                if (langType != null && !langType.equals(LocaleUtils.getDefaultLang())) {
                    resources = LocaleUtils.getLocalizedResources(context,
                            FaceVerifyManager.getInstance().getDeviceId());
                } else {
                    useFallbackResources = true;
                }
            }
            if (useFallbackResources) {
                return ResourceUtils.getString(context, resId);
            } else if (resources == null) {
                return "";
            }
            return resources.getString(resId);
        }
        return "";
    }

    /**
     * Does nothing when the file for this version already exists (for v000000, when any version
     * exists), when context is null, or when the download-URL resource is empty. The download runs
     * on TaskExecutor. On success the state for "<type>_<langType>" is set to false, and on
     * failure it is set to true.
     */
    public static void downloadLangFile(Context context, String version, String langType, String type) {
        String langVersion = StringUtils.isEmpty(version) ? "v000000" : version;
        if (isLangFileExists(context, langVersion, langType, type) || context == null) {
            return;
        }
        String url = ResourceUtils.getString(context, R.string.dtf_multi_lan_download_url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String langFileName = String.format("DTF_%s_%s_%s.json", type, langType.toUpperCase(), langVersion);
        // The URL resource is a format string filled with the lowercase type and the language code
        // as given.
        String langUrl = String.format(url, type.toLowerCase(), langType);
        File langStorage = new File(context.getCacheDir() + "/dtf/lang/");
        if (!langStorage.exists()) {
            // The directory must exist before DownloadUtil writes the file into it.
            langStorage.mkdirs();
        }
        final File langFile = new File(langStorage.getAbsolutePath(), langFileName);
        try {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = DownloadUtil.downloadFile(langUrl, context.getCacheDir() + "/dtf/lang/", langFileName, null, 0);
                    if (isSuccess) {
                        // A v000000 download is renamed to the "version" field it contains. If the
                        // file has no such field, or the rename fails, it keeps the v000000 name
                        // and no other versions are deleted.
                        if ("v000000".equals(langVersion)) {
                            String newVersion = MultiLangManager.parseVersionFromFile(langFile);
                            if (!StringUtils.isEmpty(newVersion)) {
                                MultiLangManager.deleteOldLangFiles(context, langType, newVersion, type);
                            }
                        } else {
                            MultiLangManager.deleteOldLangFiles(context, langType, langVersion, type);
                        }
                        DownloadStateStore.setDownloadState(String.format("%s_%s", type, langType), false);
                    } else {
                        DownloadStateStore.setDownloadState(String.format("%s_%s", type, langType), true);
                        RecordService.getInstance().recordEvent(4,
                                "MultiLanException",
                                "downloadErrMsg", langUrl);
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when submitting the task fails; failures inside run are handled there.
            FileUtils2.deleteFile(langFile);
            RecordService.getInstance().recordEvent(4,
                    "MultiLanException",
                    "DownloadErrMsg", e.getMessage());
            DownloadStateStore.setDownloadState(String.format("%s_%s", type, langType), true);
        }
    }

    /**
     * The array is read once with the first context given, and later calls return the same
     * fixed-size list.
     */
    public static List<String> getLanguageTypes(Context context) {
        if (languageTypes == null) {
            synchronized (MultiLangManager.class) {
                if (languageTypes == null) {
                    languageTypes = Arrays.asList(ResourceUtils.getStringArray(context, R.array.type_list));
                }
            }
        }
        return languageTypes;
    }

    // 文件名形如 DTF_<type>_<LANG>_<version>.json，取出末尾的 version
    public static String extractLangFromFileName(String fileName) {
        // Returns "" and records an event when the name has no "."; a name with no "_" gives
        // everything before the extension. Example: DTF_X_JA_v1.json gives v1.
        try {
            String noSuffixlangStr = fileName.substring(0, fileName.lastIndexOf("."));
            return noSuffixlangStr.substring(fileName.lastIndexOf("_") + 1);
        } catch (StringIndexOutOfBoundsException e) {
            RecordService.getInstance().recordEvent(4,
                    "MultiLanException", "errMsg",
                    RecordService.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Returns the version of the first listed file whose language part equals langType in upper
     * case. When several versions exist, the directory listing order decides, which is why
     * downloads delete the other versions. Returns "" when there is no match, no context or no
     * directory.
     */
    public static String findLangFileVersion(Context context, String langType, String filePrefix) {
        if (context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "/dtf/lang/");
        String fileName;
        File[] fileArr = dir.listFiles();
        if (fileArr != null) {
            for (File file : fileArr) {
                fileName = file.getName();
                if (langType.toUpperCase().equals(extractLangCodeFromName(fileName, filePrefix))) {
                    return extractLangFromFileName(fileName);
                }
            }
        }
        return "";
    }

    /**
     * Deletes every file of this type and language whose version differs from currentVersion,
     * leaving only the current one.
     */
    public static void deleteOutdatedLangFiles(Context context, String langCode, String currentVersion,
                                               String type) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "/dtf/lang/");
        File[] fileArr = dir.listFiles();
        if (fileArr != null) {
            for (File file : fileArr) {
                String filename = file.getName();
                String langVersion = extractLangFromFileName(filename);
                String langType = extractLangCodeFromName(filename, type);
                if (langCode.toUpperCase().equals(langType)) {
                    if (!langVersion.equals(currentVersion)) {
                        FileUtils2.deleteFile(file);
                    }
                }
            }
        }
    }

    /**
     * Reads "version" and renames the file by replacing v000000 in its absolute path. Example:
     * DTF_X_JA_v000000.json with version "v2" becomes DTF_X_JA_v2.json. The version is returned
     * only if the rename succeeds; otherwise the result is "".
     */
    public static String renameLangFileWithVersion(File fileName) {
        try {
            JSONObject json = readJsonFile(fileName);
            if (json.containsKey("version")) {
                String newVersion = json.getString("version");
                File newFile = new File(fileName.getAbsolutePath().replace("v000000",
                        newVersion));
                if (fileName.renameTo(newFile)) {
                    return newVersion;
                }
            }
        } catch (JSONException ignore) {
        }
        return "";
    }

    public static String parseVersionFromFile(File file) {
        return renameLangFileWithVersion(file);
    }

    /**
     * Strips "DTF_<type>_" and everything from the last "_" on, leaving the language code:
     * ("DTF_X_ZH-TW_v1.json", "X") gives "ZH-TW". The result is "" when the name lacks type or
     * nothing comes before the last "_".
     */
    public static String extractLangCodeFromName(String fileName, String type) {
        if (fileName.contains(type)) {
            String result = fileName.replace("DTF_" + type + "_", "");
            int pos = result.lastIndexOf("_");
            if (pos > 0) {
                return result.substring(0, pos);
            }
        }
        return "";
    }

    /**
     * Custom configValues win, turned to text by String.valueOf. Otherwise the same key goes to
     * getLocalizedString. Keys in configValues carry prefixes, so callers pass prefixed names.
     */
    public static String getStringFromConfig(Context context, String keyName, int resId) {
        if (configValues != null && configValues.containsKey(keyName)) {
            return String.valueOf(configValues.get(keyName));
        }
        return getLocalizedString(context, keyName, resId);
    }

    /**
     * source 0 means content is JSON text, 1 a file path and 2 an asset name; any other source
     * returns an error text without storing anything. The return value is the accumulated error
     * text, empty on success. A parse failure with source 0 stores nothing. With sources 1 and 2 a
     * failure leaves an empty object, which is still stored and so empties configValues.
     */
    public static String loadLangFromSource(int source, String content) {
        RecordService.getInstance().recordEvent(2,
                "customContent", "type", "text");
        JSONObject jsonObject = new JSONObject();
        StringBuilder errMsgBuilder = new StringBuilder();
        if (source == 0) {
            try {
                jsonObject = JSON.parseObject(content);
            } catch (Throwable e) {
                errMsgBuilder.append("\u683c\u5f0f\u975e\u6cd5");
                jsonObject = null;
            }
        } else if (2 == source) {
            try {
                jsonObject = JSON.parseObject(StreamUtils.readStreamToString(FaceVerifyManager.getInstance()
                        .getAppContext().getAssets().open(content)));
            } catch (Throwable e) {
                errMsgBuilder.append(RecordService.getStackTraceString(e));
                RecordService.getInstance().recordException(e);
            }
        } else if (1 == source) {
            try {
                jsonObject = readJsonFile(new File(content));
            } catch (Throwable e) {
                errMsgBuilder.append(RecordService.getStackTraceString(e));
                RecordService.getInstance().recordException(e);
            }
        } else {
            return errMsgBuilder.append("\u53c2\u6570\u7c7b\u578b\u975e\u6cd5").toString();
        }
        // 存入定制字段
        if (jsonObject != null) {
            MultiLangManager.storeConfigValues(jsonObject);
        }
        return errMsgBuilder.toString();
    }

    /**
     * When getNavigatePage is null, custom configValues are checked first; otherwise only
     * langValues and resources are used. Note that resId comes before keyName here but after it in
     * getFaceText.
     */
    public static String getGuideText(Context context, int resId, String keyName) {
        keyName = guidePrefix + keyName;
        if (FaceVerifyManager.getInstance().getNavigatePage() == null) {
            return MultiLangManager.getStringFromConfig(context, keyName, resId);
        } else {
            return MultiLangManager.getLocalizedString(context, keyName, resId);
        }
    }

    /**
     * Same lookup as getGuideText, with the FACE_ prefix.
     */
    public static String getFaceText(Context context, String keyName, int resId) {
        keyName = facePrefix + keyName;
        if (FaceVerifyManager.getInstance().getNavigatePage() == null) {
            return MultiLangManager.getStringFromConfig(context, keyName, resId);
        } else {
            return MultiLangManager.getLocalizedString(context, keyName, resId);
        }
    }

}
