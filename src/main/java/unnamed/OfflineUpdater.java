/*
 * Requests the latest offline package versions from the server, turns each returned entry into a
 * SourceData, and hands the newer ones to background install tasks. requestUpdates builds the
 * request and hands it to DownloadService; the response callback parses the reply, calls
 * applyResources and then reports through UpdateCallback. applyResources holds OfflineStore's lock
 * while it compares remote and local versions, and installResource sets the updated flag that the
 * final callback reports. The callback fires at most once per updater, because notifyResult clears
 * it after the first call.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OfflineUpdater 更新离线包:
 * 请求后台获取最新SourceData(s)数据, 有新版本的资源交给后台任务安装
 */
public class OfflineUpdater {

    public interface UpdateCallback {
        /**
         * @param updated 是否更新过资源
         * @param success 请求是否成功
         * @param source 同步的资源列表
         */
        void onResult(boolean updated, boolean success, List<SourceData> source);
    }

    /**
     * Set to null by the first notifyResult, so any later result is dropped.
     */
    public UpdateCallback callback;

    /**
     * Set only by installResource and never reset here; it becomes the first argument of onResult.
     */
    public boolean updated;

    /**
     * Optional; attached to each OfflineResource that installResource queues, and told about
     * entries whose remote version is not newer.
     */
    public OfflineResource.Listener listener;

    public OfflineUpdater(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Static forwarders so the anonymous response callback can reach the instance methods.
     */
    public static void notifyResultOf(OfflineUpdater updater, boolean success, List resources) {
        updater.notifyResult(success, resources);
    }

    public static void notifyFinishedOf(OfflineUpdater updater) {
        updater.notifyFinished();
    }

    public static boolean applyResourcesOf(OfflineUpdater updater, List resources) {
        return updater.applyResources(resources);
    }

    public void requestUpdates(@Nullable Map<String, Object> params) {
        // The request is described as JSON (url, method, body, signing fields) and passed to
        // DownloadService as a string.
        String url = ServerConfig.getHost() + "/h5/v1/admin/versionAcquire";
        JSONObject request = new JSONObject();

        try {
            request.put("url", url);
            request.put("method", "post");
            JSONObject body = new JSONObject();
            body.put("appBusiness", OfflineStore.getAppBusiness());
            body.put("tenant", TenantInfo.getTenant());
            body.put("device", SystemInfo.getEid());
            body.put("versionInfos", LocalVersions.getInstance().getParams());
            body.put("attachApp", 1);
            // Caller params are written after the fixed fields, so a key such as tenant in params
            // replaces the fixed value.
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    body.put(key, params.get(key));
                }
            }
            request.put("body", body);

            JSONObject aosSign = new JSONObject();
            JSONArray sig = new JSONArray();
            sig.put("channel");
            sig.put("_yy_eid");
            // aosSign lists the field names channel and _yy_eid under sign.
            aosSign.put("sign", sig);
            request.put("aosSign", aosSign);
        } catch (JSONException ignore) {
        }

        //获取下载相关信息
        DownloadService service = ServiceLocator.get(DownloadService.class);
        //处理返回的callBack
        service.request(request.toString(), new ResultCallback() {
            @Override
            public void onResult(@NonNull DownloadResponse response) {
                String data = response.getBody();
                // A non-200 status ends the update with success false and a null list.
                if (response.getCode() != 200) {
                    // onNetErr
                    OfflineUpdater.notifyFinishedOf(OfflineUpdater.this);
                    return;
                }
                TraceLog.log("h5OfflineUpdate", "updateReqSucc", data);
                // An empty or null body ends the update the same way.
                if (TextUtils.isEmpty(data)) {
                    OfflineUpdater.notifyFinishedOf(OfflineUpdater.this);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.optInt("code");
                    // Any business code other than 1 is a failure; every such code except 1006 is
                    // also reported to WebTrackService along with the raw body.
                    if (code != 1) {

                        OfflineUpdater.notifyFinishedOf(OfflineUpdater.this);
                        //1006 错误不上报
                        if (code != 1006) {
                            ServiceLocator.get(WebTrackService.class).reportError(
                                    "H5OffLine", "reqResourcesFail", "" + code, data);
                        }
                        return;
                    }
                    //解析返回的data
                    JSONArray array = json.optJSONArray("data");
                    // A reply with no data counts as success with an empty list, and
                    // applyResources is not called.
                    if (array == null || array.length() == 0) {
                        OfflineUpdater.notifyResultOf(OfflineUpdater.this, true, new ArrayList<SourceData>());
                        return;
                    }

                    List<SourceData> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        String name = object.optString("h5Name");
                        int bizId = object.optInt("h5Id");
                        // version falls back to the empty string when the field is absent.
                        String version = object.optString("version", "");
                        String packUrl = object.optString("url");
                        String checkCode = object.optString("checkCode");
                        long createTime = object.optLong("createTime");
                        String sourceUrl = object.optString("sourceUrl");
                        int actionCode = object.optInt("actionCode");
                        list.add(new SourceData(name, bizId, version, packUrl, sourceUrl, checkCode, actionCode, createTime));
                    }
                    //处理数据
                    OfflineUpdater.applyResourcesOf(OfflineUpdater.this, list);

                    // Success is reported with the full list whatever applyResources returned,
                    // including false when the store lock was busy and no entry was checked.
                    OfflineUpdater.notifyResultOf(OfflineUpdater.this, true, list);
                } catch (Exception e) {
                    // Any parse or apply exception ends the update as a failure with a null list.
                    Logger5.error(e);
                    OfflineUpdater.notifyFinishedOf(OfflineUpdater.this);
                }
            }
        });
    }

    public void checkUpdates() {
        // Sends the request with only the fixed body fields.
        requestUpdates(null);
    }

    public void setListener(OfflineResource.Listener listener) {
        this.listener = listener;
    }


    /**
     * 处理请求到的资源数据
     * |
     * |-SourceData
     * |-SourceData
     * |-SourceData
     */
    public final boolean applyResources(List<SourceData> resources) {
        Lock lock = OfflineStore.getLock();
        // tryLock does not wait: if the store lock is held elsewhere, the whole batch is skipped
        // and false is returned. Otherwise the method returns true even if an entry threw, since
        // the catch ends the loop and still reaches the return.
        if (!lock.tryLock()) return false;
        try {
            for (SourceData sourceData : resources) {

                String remoteVersion = sourceData.getVersion();
                // actionCode 0 skips the version comparison: the entry is installed only if
                // OfflineStore already has a resource with that h5Id, and is skipped otherwise.
                if (sourceData.getActionCode() == 0) {
                    if (OfflineStore.findResource(sourceData.getH5Id()) == null) continue;
                    installResource(sourceData);
                    continue;
                }

                String url = sourceData.getUrl();

                SourceData localResData = LocalVersions.getInstance().findByUrl(url);
                // The local version is looked up by package url; with no local entry it is the
                // empty string.
                String localVersion = (localResData == null) ? "" : localResData.getVersion();
                //云端版本与初始版本的比较
                int compare = VersionUtils.compare(remoteVersion, localVersion);
                // Only a strictly newer remote version is installed; equal or older versions just
                // notify the listener.
                if (compare > 0) {
                    //新版本，更新
                    installResource(sourceData);
                } else {
                    OfflineResource.Listener l = listener;
                    if (l != null) {
                        // upToDate is 1 only when the versions are equal and a local entry exists;
                        // an older remote version, or an equal one with no local entry, gives 0.
                        int upToDate = compare == 0 && localResData != null ? 1 : 0;
                        l.onVersionChecked(sourceData.getH5Id(), upToDate);
                    }
                }
            }
        } catch (Exception e) {
            Logger5.error(e);
        } finally {
            // Runs in finally, so the lock taken by tryLock is released even when an entry throws.
            lock.unlock();
        }
        return true;
    }

    public final void notifyFinished() {
        // Reports failure with no resource list.
        notifyResult(false, null);
    }

    public final void notifyResult(boolean success, List<SourceData> resources) {
        UpdateCallback cb = callback;
        if (cb != null) {
            // Delivers the updated flag as it stands now, then clears callback so that the first
            // result is the only one delivered.
            cb.onResult(updated, success, resources);
            callback = null;
        }
    }

    public final void installResource(SourceData sourceData) {
        // Resources are keyed by a file name derived from the package url; a new OfflineResource
        // is built when none is stored under that key, otherwise sourceData is added to the stored
        // one.
        String fileName = OfflineStore.getFileName(sourceData.getUrl());
        //根据url生成的key获取本地数据
        OfflineResource item = OfflineStore.getResources().get(fileName);
        //没有创建
        if (item == null) {
            item = new OfflineResource(sourceData);
        } else {
            //创建过则增加数据进去
            item.addSource(sourceData);
        }
        OfflineResource.Listener l = listener;
        // The listener is set only when non-null, so with no listener here an existing item keeps
        // whatever listener it already had.
        if (l != null) {
            item.setListener(l);
        }
        //设置更新状态
        updated = true;
        // updated is set before the task is queued, so it reports that an install was scheduled,
        // not that it finished; the OfflineResource itself runs on BackgroundExecutor.
        BackgroundExecutor.getInstance().execute(item);
    }
}
