/*
 * Implements ShareApi by delegating every call to the ShareManager singleton. The two launch
 * methods wrap the caller's callback so that null may be passed. Mini-program launches and
 * third-party share items that end with a non-zero error code are also reported to WebTrackService
 * under the "share" category, after the caller has been told. thirdShare wraps the caller's
 * ViewHolderFactory so that view creation and removal pass straight through, while item errors are
 * tracked as well.
 */
package com.valdevia.share.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import unnamed.ActivityDelegate;
import unnamed.ActivityTracker;
import unnamed.AppInitContext;
import unnamed.BooleanPairCallback;
import unnamed.ServiceLocator;
import unnamed.ShareManager;
import unnamed.ShareApi;
import unnamed.ShareCallback;
import unnamed.ShareRequest;
import unnamed.ThirdShareData;
import unnamed.ItemViewHolder;
import unnamed.ViewHolderFactory;
import unnamed.WebTrackService;

@Keep
public class ShareServiceImpl implements ShareApi {

    @Override
    public ActivityDelegate getDDShareService(Activity activity) {
        return ShareManager.getInstance().ddService(activity);
    }

    @Override
    public ShareCallback getWxShareService() {
        return ShareManager.getInstance().wxService();
    }

    @Override
    public void launchAppShare(Context context, String shareMsg, String channel, BooleanPairCallback callback) {
        // The wrapper lets callers pass a null callback without ShareManager having to check for
        // it.
        ShareManager.getInstance().launchAppShare(context, shareMsg, channel, (shareOk, isInstalled) -> {
            if (callback != null) {
                callback.onResult(shareOk, isInstalled);
            }
        });
    }

    @Override
    public void launchMiniProgram(String username, String path, int type, ShareRequest callback) {
        // The caller's callback runs first; tracking happens only afterwards.
        ShareManager.getInstance().launchMiniProgram(username, path, type, (errCode, errStr, extMsg) -> {
            if (callback != null) {
                callback.onResult(errCode, errStr, extMsg);
            }
            // Only errCode 0 counts as success; for example, errCode -3 is tracked with the label
            // "-3" and the given errStr.
            if (errCode != 0) {
                ServiceLocator.get(WebTrackService.class).track(
                        "share",
                        "wxMiniOpenFail",
                        "" + errCode,
                        errStr);
            }
        });
    }

    @Override
    public void thirdShare(ThirdShareData shareData, ViewHolderFactory factory) {
        AppInitContext initContext = ServiceLocator.get(AppInitContext.class);
        ActivityTracker tracker = initContext.getLocationConfig();
        // The factory passed in is called without a null check, so callers must always supply one.
        ShareManager.getInstance().thirdShare(tracker, shareData, new ViewHolderFactory() {
            @Override
            public void onItemRemoved(int position) {
                factory.onItemRemoved(position);
            }

            @Override
            public ItemViewHolder createViewHolder(int type) {
                return factory.createViewHolder(type);
            }

            @Override
            public void onItemError(int type, int errCode, String errMsg) {
                factory.onItemError(type, errCode, errMsg);
                // The channel type is turned into the tracking label by getErrorType.
                if (errCode != 0) {
                    ServiceLocator.get(WebTrackService.class).track(
                            "share",
                            getErrorType(type), "" + errCode, errMsg);
                }
            }
        });
    }

    // maps a share channel type to the error type used for tracking
    private String getErrorType(int type) {
        // For example, type 4 gives "pengyouShareFail", while an unlisted type such as 7 is
        // tracked as "7".
        switch (type) {
            case 3:
                return "weixinShareFail";
            case 4:
                return "pengyouShareFail";
            case 11:
                return "dingdingShareFail";
            default:
                return "" + type;
        }
    }
}
