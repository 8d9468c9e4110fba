/*
 * Adapts the group-creation listener's two outcomes to the GroupCreateCallback held in callback. A
 * failure passes the error's code and developerMessage as an ErrorInfo, and a success passes the
 * conversation wrapped in a ConversationResult.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGroupCreateGroupConvListener;

public class GroupCreateListener extends AIMGroupCreateGroupConvListener {

    public GroupCreateCallback callback;

    public GroupCreateListener(GroupCreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFailure(AIMError aimError) {
        callback.onError(new ErrorInfo(aimError.code, aimError.developerMessage));
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        callback.onSuccess(new ConversationResult(conversation));
    }

}
