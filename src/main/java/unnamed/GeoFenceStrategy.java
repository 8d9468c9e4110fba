/*
 * Tracks whether the device is inside a loaded geofence and reports changes of that state. prepare
 * registers a location listener and loads the default fence's file, parsed as a list of remote
 * fence descriptors when preload is set or directly as fences otherwise. In preload mode the first
 * remote fence containing a location is then loaded; after that each update sets stage to 1 inside
 * a loaded fence and 0 outside. Fence files are cached on internal storage and downloaded when
 * missing or failing their MD5 check.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.network.HttpRequest;
import com.amap.location.support.signal.gnss.AmapLocationListener;
import com.amap.location.support.util.FileUtils;
import com.amap.location.support.util.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市相关的处理器
 */
public class GeoFenceStrategy extends LooperTask {
    
    public List<GeoFence> loadedFences = new CopyOnWriteArrayList<>();
    //当前城市的围栏
    public GeoFence currentFence;
    //当前远程拉取到的所有配置
    public List<GeoFence> remoteFences = new CopyOnWriteArrayList<>();
    
    /**
     * Callbacks only post work to the handler, so fence lookup, loading and stage updates run on
     * the handler's thread; updates are dropped while the handler is null.
     */
    public AmapLocationListener locationListener = new AmapLocationListener("FenceStgy") {
        @Override
        public void onLocationChanged(final AmapLocation location) {
            if (location == null) {
                return;
            }
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //预加载当前城市
                        if (preload && currentFence == null) {
                            // A found fence is kept, so later updates take the stage branch; with
                            // no match the next location tries again and stage stays unchanged.
                            currentFence = findMatchingFence(location);
                            if (currentFence != null) {
                                loadFence(currentFence, false);
                            }
                        } else {
                            //更新阶段
                            stage = isInLoadedFence(location) ? 1 : 0;
                            // onStageChanged fires only on a transition: with lastStage 0, a
                            // location inside a loaded fence gives stage 1 and one callback, and
                            // further locations inside give none.
                            if (lastStage != stage) {
                                callback.onStageChanged();
                            }
                            lastStage = stage;
                        }
                    }
                });
            }
        }
        
        @Override
        public void onProviderDisabled(String provider) {
        }
        
        @Override
        public void onProviderEnabled(String provider) {
        }
        
        @Override
        public void onStatusChanged(String provider, int status) {
        }
    };
    //是否预加载，延迟加载
    public boolean preload;
    public GeoFence defaultFence;
    
    public GeoFenceStrategy(AmapLooper looper, GatherConfig config, boolean preload, GeoFence defaultFence) {
        super(looper, config);
        this.preload = preload;
        this.defaultFence = defaultFence;
    }
    
    @Override
    public void prepare() {
        IcecreamHostUtils.addLocationListener(locationListener);
        // With preload true the default file goes through parseRemoteFences into remoteFences;
        // with false it goes through parseFences into loadedFences.
        loadFence(defaultFence, preload);
    }
    
    /**
     * 查找包含该位置的远程围栏
     */
    public final GeoFence findMatchingFence(AmapLocation location) {
        // The first remote fence in list order that contains the location wins; null when none
        // does or the list is empty.
        for (GeoFence remoteFence : remoteFences) {
            if (remoteFence.contains(location)) {
                return remoteFence;
            }
        }
        return null;
    }
    
    
    @Override
    public void release() {
        IcecreamHostUtils.removeLocationListener(locationListener);
    }
    
    @Override
    public boolean isReady() {
        // True only after a location fell inside a loaded fence; a failed remote download also
        // resets stage to 0.
        return stage == 1;
    }
    
    /**
     * 加载远程配置
     */
    public final boolean parseRemoteFences(String json) {
        // Expects a JSON array of objects whose "g" string is parsed by GeoFence.parse and whose
        // "md5", "url" and "c" give checksum, download URL and file name; entries are appended,
        // keeping earlier ones.
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject;
                GeoFence fence;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Null entries and unparsable fences are skipped; a non-object entry throws,
                    // returning false with the entries before it already added. An empty array
                    // returns true.
                    jsonObject = (JSONObject) jsonArray.opt(i);
                    if (jsonObject != null) {
                        fence = GeoFence.parse(jsonObject.optString("g", ""));
                        if (fence != null) {
                            fence.md5 = jsonObject.optString("md5");
                            fence.url = jsonObject.optString("url");
                            fence.fileName = jsonObject.optString("c");
                            remoteFences.add(fence);
                        }
                    }
                }
            }
            return true;
        } catch (Exception exception) {
           ALLog.d(exception);
        }
        return false;
    }
    
    public final void parseFences(String json) {
        try {
            // Parses each object's "fence" string; parsing stops at the first entry that yields
            // null, keeping fences before it, and exceptions are only logged.
            JSONArray jsonArray = new JSONArray(json);
            GeoFence fence;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                fence = GeoFence.parse(jsonObject.optString("fence", ""));
                if (fence != null) {
                    loadedFences.add(fence);
                } else {
                    break;
                }
            }
        } catch (Exception exception) {
            ALLog.d("ice_gather", "load fence error " + exception);
        }
    }
    
    public final boolean isInLoadedFence(AmapLocation location) {
        for (GeoFence loadedFence : loadedFences) {
            if (loadedFence.contains(location)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 加载围栏
     */
    public final void loadFence(GeoFence location, final boolean remote) {
        if (location == null) {
            return;
        }
        try {
            boolean download;
            // mkdir creates only the last directory level; if that fails the load is abandoned.
            String filePath = FileUtils.getInnerStoragePath() + File.separator + "pca" + "/";
            download = true;
            File dir = new File(filePath);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    return;
                }
            }
            final File finalFile = new File(filePath + location.fileName);
            // The canonical path must stay inside the directory, so a file name such as ../x,
            // resolving outside it, abandons the load.
            if (!finalFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return;
            }
            // A cached file is parsed without downloading only if its MD5 matches; otherwise,
            // given a non-empty URL, it is downloaded over the same path.
            if (finalFile.exists() && Md5Util.isFileMd5Match(finalFile, location.md5)) {
                download = false;
                if (remote) {
                    parseRemoteFences(FileReader.readFile(finalFile));
                } else {
                    parseFences(FileReader.readFile(finalFile));
                }
            }
            if (download && !TextUtils.isEmpty(location.url)) {
                String storagePath = finalFile.getAbsolutePath();
                HttpRequest httpRequestParam = new HttpRequest();
                httpRequestParam.url = location.url;
                Downloader.getInstance().download(httpRequestParam, storagePath, new Downloader.DownloadCallback() {
                    @Override
                    public void onComplete(int result, int executePhase, Throwable errMsg) {
                        // Result 1 counts as success, and the file is parsed only if its MD5
                        // matches. Any other result resets stage to 0, for remote loads only.
                        if (result == 1) {
                            if (Md5Util.isFileMd5Match(finalFile, location.md5)) {
                                if (remote) {
                                    parseRemoteFences(FileReader.readFile(finalFile));
                                } else {
                                    parseFences(FileReader.readFile(finalFile));
                                }
                            } else {
                                return;
                            }
                        } else if (remote) {
                            stage = 0;
                        }
                    }
                });
            }
        } catch (Exception e) {
            ALLog.d("ice_gather", "尝试加载围栏异常:" + e);
        }
    }
}
