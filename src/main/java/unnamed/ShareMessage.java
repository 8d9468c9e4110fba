/*
 * Share content model, built by the long constructor or from JSON by fromJson, with isLinkShare
 * classifying it by shareType.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONObject;

public class ShareMessage {

    public int code;
    public String title;
    public String message;
    public String url;
    public String imgUrl;
    public String shareType = "0";
    public String type;
    public Bitmap thumbnail;
    public String subtitle;
    public int priority = 0;
    public int wordFlag = 0;
    public int wxMiniType;
    public String wxMiniUserName;
    public String wxMiniPath;
    public int imageSize;

    /**
     * Stores code, title, message, url, enabled, imgUrl, priority, subtitle and the mini-program
     * type; every other field keeps its default, such as shareType "0".
     */
    public ShareMessage(int code, String title, String message, String url, boolean enabled, int type, String imgUrl, String subtitle, int priority, int count, int minProgramType) {
        this.code = code;
        this.title = title;
        this.url = url;
        this.message = message;
        this.enabled = enabled;
        this.imgUrl = imgUrl;
        this.priority = priority;
        this.subtitle = subtitle;
        this.wxMiniType = minProgramType;
    }
    public boolean enabled;
    /**
     * optString yields an empty string for absent keys, so missing text fields become "" rather
     * than null, while shareType falls back to "0".
     */
    public static ShareMessage fromJson(JSONObject jo) {
        ShareMessage vo = new ShareMessage();
        vo.type = jo.optString("type");
        vo.title = jo.optString("title");
        vo.message = jo.optString("message");
        vo.url = jo.optString("url");
        vo.imgUrl = jo.optString("imgUrl");
        vo.shareType = jo.optString("shareType", "0");
        String pp = jo.optString("wxMiniType");
        vo.wxMiniUserName = jo.optString("wxMiniUserName");
        vo.wxMiniPath = jo.optString("wxMiniPath");
        vo.wordFlag = jo.optInt("isWord", 0);
        if (vo.wordFlag == 1) {
            String message_options = jo.optString("shortMessage");
            String content_options = jo.optString("backgroundColor");
            String share_options = jo.optString("buttonColor");
            String word_options = jo.optString("fontColor");
            String actId_options = jo.optString("activityId");
        }
        // Parsed only when present; a non-numeric value throws NumberFormatException out of
        // fromJson.
        if (!TextUtils.isEmpty(pp)) {
            vo.wxMiniType = Integer.parseInt(pp);
        }
        return vo;
    }

    /**
     * True only when shareType equals "2"; the default "0" is not a link share.
     */
    public boolean isLinkShare() {
        return shareType != null && TextUtils.equals(shareType, "2");
    }


    public ShareMessage() {
    }
}
