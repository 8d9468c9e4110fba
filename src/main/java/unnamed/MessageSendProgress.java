/*
 * Copies a media-send progress event into plain fields (conversation id, local message id and
 * progress value) and serialises them to JSON.
 */
package unnamed;

import com.alibaba.android.ark.AIMMsgSendMediaProgress;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendProgress {

    public String conversationId;
    public String messageId;
    public double progress;

    public MessageSendProgress(AIMMsgSendMediaProgress aimMsgSendMediaProgress) {
        conversationId = aimMsgSendMediaProgress.getCid();
        messageId = aimMsgSendMediaProgress.getLocalid();
        progress = aimMsgSendMediaProgress.getProgress();
    }

    /**
     * Writes the keys conversationId, messageId and progress. A JSONException is logged and
     * whatever was already put is returned, never null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conversationId", conversationId);
            jsonObject.put("messageId", messageId);
            jsonObject.put("progress", progress);
        } catch (JSONException e) {
            Log2.logError("IMMessageSendProgress", e.getLocalizedMessage());
        }
        return jsonObject;
    }

    public String getConversationId() {
        return conversationId;
    }
}
