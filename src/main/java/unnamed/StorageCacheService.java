/*
 * Router-registered singleton that looks up local package paths, starts package downloads, and
 * installs from a path. A download begins only for a valid HTTP URL, on Wi-Fi, with enough free
 * space; otherwise the callback gets an immediate "other" state.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {StorageProvider.class, AdvertisedComponentB.class}, singleton = true, priority = 3700)
public class StorageCacheService extends AppServiceBase implements StorageProvider {

    @Override
    public String getValue(String url) {
        return NativePackageUtils.getNativePackagePath(mAppContext, url);
    }

    /**
     * 通过url下载安装包
     *
     * @param callback 回调。用于返回安装包的下载状态信息
     */
    @Override
    public void loadValue(String url, CacheResultCallback callback) {
        // A max cache size of 0 falls back to 200. The value is then treated as megabytes: 200 ×
        // 1024 × 1024 bytes.
        int maxSize = CacheConfigUtils.getMaxCacheSize();
        if (maxSize == 0) {
            maxSize = 200;
        }

        boolean isLowSpace = CacheSpaceUtils.isSpaceLow(mAppContext.getContext(), maxSize * 1024 * 1024);
        DownloadService downloadService = ServiceLocator.getService(DownloadService.class);
        // Network type 4 is the only value treated as Wi-Fi here.
        boolean isWifi = (downloadService.getNetworkType() == 4);
        String state;
        String path;
        long downloaded;
        long progress;
        if (!NativePackageUtils.isValidHttpUrl(url) || !isWifi || isLowSpace) {
            state = "other";
            progress = -1;
            downloaded = -1;
            path = "";
        } else {
            // On the download path the callback is handed on and this method returns, so the
            // fallback result below is not sent.
            NativePackageUtils.downloadNativePackage(mAppContext, url, callback);
            return;
        }
        // Fallback result: progress and downloaded are -1, and path is empty.
        callback.callback(NativePackageUtils.buildDownloadState(state, progress, downloaded, path, 0));
    }

    @Override
    public void removeValue(String path) {
        NativePackageUtils.installApkFromPath(mActivityContext.getActivity(), path);
    }
}
