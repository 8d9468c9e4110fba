/*
 * initServices fetches all four services from the AIMEngine singleton and clearServices sets them
 * to null. The fields are volatile, so other threads see either change. A reader should copy a
 * field into a local before using it, because it can turn null between a check and a call.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMMediaService;
import com.alibaba.android.ark.AIMMsgService;

/**
 * The IM SDK services of the signed-in user; null while nobody is signed in.
 */
public class ConversationHolder {
    public volatile AIMConvService convService;
    public volatile AIMGroupService groupService;
    public volatile AIMMsgService msgService;
    public volatile AIMMediaService mediaService;

    public void initServices() {
        AIMEngine engine = AIMEngine.getInstance();
        convService = engine.GetConvService();
        groupService = engine.GetGroupService();
        msgService = engine.GetMsgService();
        mediaService = engine.GetMediaService();
    }

    public void clearServices() {
        convService = null;
        groupService = null;
        msgService = null;
        mediaService = null;
    }
}
