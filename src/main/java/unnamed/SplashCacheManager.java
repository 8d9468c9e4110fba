/*
 * Keeps the splash ad folder and the id-to-path list stored in SplashStatus in step with the
 * current ads. Files that no ad id names are deleted in the background, and single paths are added
 * or updated. The stored list is trimmed to the given ads and read back with missing files
 * filtered out. Version info is loaded from SplashStatus, which is cleared when nothing usable is
 * cached.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动图缓存管理器。
 *
 * <p>负责开屏广告图片缓存的清理、文件路径持久化、文件存在性校验，
 * 以及缓存版本信息的加载与存储。
 */
public class SplashCacheManager {

    public static void cleanSplashCache(List<SplashAd> ads) {
        if(!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            return;
        }
        File f = new File(AdManager.getCacheFile(),"/splash");
        if(!f.exists()){
            return;
        }
        // A plain file at the folder's path is deleted rather than scanned.
        if(!f.isDirectory()){
            FileUtils3.delete(f);
            return;
        }
        // 在后台线程中删除不属于当前广告的文件
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs later on a background thread. Example: with ads a and b and folder entries
                // a and c, only c is deleted.
                File[] files = f.listFiles();
                if(files!=null&&files.length>0){
                    for(File file : files){
                        boolean is = true;
                        for(SplashAd ad : ads){
                            if(file.getName().equals(ad.id)){
                                is = false;
                            }
                        }
                        if(is){
                            FileUtils3.delete(file);
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized so two calls cannot interleave their read-modify-write. Every stored entry with
     * the same id gets the new path; if none matches, one entry is appended. The whole list is
     * then written back.
     */
    public static synchronized void recordFilePath(String id, String path){
        SplashFileEntry vo = new SplashFileEntry();
        vo.id = id;
        vo.filePath = path;

        List<SplashFileEntry> vos = SplashStatus.getFileEntries();
        if(!AdManager.isAdAvailable()){
            boolean is = false;
            for(SplashFileEntry v : vos){
                if(v.id.equals(vo.id)){
                    v.filePath = vo.filePath;
                    is = true;
                }
            }
            if(!is){
                vos.add(vo);
            }
        }else if(vos.size() > 0){
            boolean is = false;
            for (int i = 0, len = vos.size(); i < len; i++) {
                SplashFileEntry v = vos.get(i);

                if (TextUtils.equals(vo.id, v.id)) {
                    v.filePath = vo.filePath;
                    is = true;
                }
            }
            //处理当上次保存的id和此次id不一致时。
            if (!is) {
                vos.add(vo);
            }
        } else {
            vos.add(vo);
        }
        JSONArray array = new JSONArray();
        for(SplashFileEntry v : vos){
            array.put(v.toJson());
        }

        String s = array.toString();
        SplashStatus.setFileEntries(s);
    }

    /**
     * Rebuilds the list in the order of ads, keeping only ids that already had a path: ads x and y
     * with stored y and z leave only y. Repeated stored ids keep the last path.
     */
    public static void buildFilePathArray(List<SplashAd> ads){
        if(ads == null){
            return;
        }

        List<SplashFileEntry> vos = SplashStatus.getFileEntries();
        Map<String,String> pathMap = new HashMap<>();
        for(SplashFileEntry vo : vos){
            pathMap.put(vo.id,vo.filePath);
        }

        JSONArray array = new JSONArray();
        for(SplashAd ad : ads){
            try{
                if(pathMap.containsKey(ad.id)){
                    JSONObject j = new JSONObject();
                    j.put("id",ad.id);
                    j.put("file_path",pathMap.get(ad.id));
                    array.put(j);
                }
            }catch (Exception e){
                // A failure while building one entry is reported and that ad is skipped.
                ErrorReporter.report(e);
            }
        }

        String s = array.toString();
        SplashStatus.setFileEntries(s);
    }
    //只返回仍然存在的文件路径
    public static  List<String> getExistingFilePaths(){
        List<SplashFileEntry> vos = SplashStatus.getFileEntries();
        // Returns null when nothing is stored, but an empty list when no stored file exists on
        // disk.
        if(vos.isEmpty()){
            return null;
        }

        List<String> paths = new ArrayList<>();
        for(SplashFileEntry v : vos){
            File f = new File(v.filePath);
            if(f.exists()){
                paths.add(v.filePath);
            }
        }

        return paths;
    }

    public static VersionInfo loadSplashConfig(Context c,String ver){
        // A null context or an empty version returns null without touching stored state.
        if(c == null
                ||TextUtils.isEmpty(ver)){
            return null;
        }
        VersionInfo cache = SplashStatus.getVersionInfo(ver);
        // Missing info, or info without items, wipes SplashStatus; otherwise the version is
        // recorded as current.
        if (cache == null) {
            SplashStatus.clear();
            return null;
        }else if(cache.items == null){
            SplashStatus.clear();
            return null;
        }else{
            SplashStatus.setVersion(ver);
            return cache;
        }
    }
}
