/*
 * Turns a share message and a channel into a call on the WeChat or DingTalk SDK wrapper, or into a
 * clipboard copy. The outcome is reported to a BooleanPairCallback as share success and whether
 * the target app is installed. launchAppShare parses the JSON message and the channel name first.
 * thirdShare instead shows a dialog of channel views built by a ViewHolderFactory and registers
 * that factory with ShareResultNotifier. Both paths end in share, which records the channel type
 * so that a later cancel is reported for it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valdevia.share.core.R;
import com.valdevia.share.core.ui.SimpleList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a message to a channel: WeChat chat (3) or Moments (4) through the WeChat SDK, DingTalk
 * (11) through the DingTalk SDK, copy link (6) to the clipboard. A channel is named as
 * ShareConverter.platformName names it (weixin, pengyou, dingding) or by its type number.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    /**
     * One DingTalk handler shared by all calls; it is re-initialised with the application context
     * and the DD_APPID config value every time dingTalk runs.
     */
    private final ShareResponseHandler dingTalk = new ActivityDelegateWrapper();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public ActivityDelegate ddService(Activity activity) {
        return dingTalk(activity);
    }

    private ShareResponseHandler dingTalk(Context context) {
        dingTalk.initSdk(context.getApplicationContext(), new AppConfig(context).getValue("DD_APPID"), false);
        return dingTalk;
    }

    public ShareCallback wxService() {
        // A new ApiDelegate per call, so nothing is kept between WeChat calls here.
        return new ApiDelegate();
    }

    public void launchAppShare(Context context, String shareMsg, String channel, BooleanPairCallback callback) {
        ShareMessage message;
        try {
            message = ShareMessage.fromJson(new JSONObject(shareMsg));
        } catch (JSONException e) {
            Logger5.logError(e);
            // Malformed JSON counts as a failed share with the app treated as installed, so no
            // not-installed report follows.
            callback.onResult(false, true);
            return;
        }
        // An unknown channel maps to -1 and ends in share's default branch as (false, true).
        share(context, typeOf(channel), message, callback);
    }

    public void launchMiniProgram(String username, String path, int type, ShareRequest callback) {
        new ApiDelegate().startAction(username, path, type, callback);
    }

    /** Shows the channels of shareData in a SimpleList; a tapped channel shares, results go to factory. */
    public void thirdShare(ActivityTracker tracker, ThirdShareData shareData, ViewHolderFactory factory) {
        Activity activity = tracker.getActivity();
        // Only one panel's factory is listened to at a time: a newer panel replaces it, and
        // ShareResultNotifier drops it after its first result.
        ShareResultNotifier.getInstance().listener = factory;
        View panel = LayoutInflater.from(activity).inflate(R.layout.share_channel_panel, null);
        SimpleList list = panel.findViewById(R.id.share_channel_list);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(panel);
        SimpleAdapter adapter = new SimpleAdapter() {
            @Override
            public int getCount() {
                return shareData.channels.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = shareData.channels[position];
                // A new view comes from the factory on every getView call, since convertView is
                // ignored; each view is sized to its content.
                View view = factory.createViewHolder(type).itemView;
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnClickListener(v -> {
                    dialog.dismiss();
                    share(activity, type, shareData.message, (shareOk, isInstalled) -> {
                        // Only a missing app is reported from here, as code -1. When the app is
                        // installed, nothing is reported here; the factory then hears only through
                        // ShareChannel.notifyResult or notifyCancel.
                        if (!isInstalled) {
                            ShareResultNotifier.getInstance().notifyResult(type, -1, activity.getString(R.string.app_is_not_installed));
                        }
                    });
                });
                return view;
            }
        };
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    private static int typeOf(String channel) {
        // Names are matched first; any other text is read as a type number, so "6" gives copy link
        // and "abc" gives -1. A null channel throws NullPointerException in this switch.
        switch (channel) {
            case "weixin":
                return 3;
            case "pengyou":
                return 4;
            case "dingding":
                return 11;
        }
        try {
            return Integer.parseInt(channel);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void share(Context context, int type, ShareMessage message, BooleanPairCallback callback) {
        // Set before any check, so notifyCancel reports this type even when the app turns out to
        // be missing.
        ShareResultNotifier.getInstance().currentType = type;
        switch (type) {
            case 3:
            case 4: {
                ShareCallback weChat = wxService();
                // A missing WeChat ends with (false, false) and sends nothing.
                if (!weChat.isInstalled()) {
                    callback.onResult(false, false);
                    return;
                }
                WXMediaMessage media = new WXMediaMessage(new WXWebpageObject(message.url));
                media.title = message.title;
                media.description = message.message;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = media;
                // Type 3 goes to a chat and type 4 to the timeline.
                req.scene = type == 3 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // No ShareRequest is passed, so the callback's first value is only what
                // handleRequest returns.
                callback.onResult(weChat.handleRequest(req, null), true);
                return;
            }
            case 11: {
                ShareResponseHandler dd = dingTalk(context);
                if (!dd.isInstalled()) {
                    callback.onResult(false, false);
                    return;
                }
                DDWebpageMessage page = new DDWebpageMessage();
                page.mUrl = message.url;
                DDMediaMessage media = new DDMediaMessage();
                media.mTitle = message.title;
                media.mContent = message.message;
                media.mThumbUrl = message.imgUrl;
                media.mMediaObject = page;
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.mMediaMessage = media;
                // The DingTalk answer is only logged; the callback gets the return value of
                // handleShareRequest.
                callback.onResult(dd.handleShareRequest(req, (code, result) -> DingLog.log("share answered %s", code)), true);
                return;
            }
            case 6:
                new CopyLinkChannel(message.url, false).copyLink();
                // Copying the link always reports success.
                callback.onResult(true, true);
                return;
            default:
                // Types other than 3, 4, 6 and 11 (for example -1) report failure with the app
                // counted as installed.
                callback.onResult(false, true);
        }
    }
}
