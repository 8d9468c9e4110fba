/*
 * Adapts the native local group-member listener to a MemberResultCallback: a successful member
 * list is converted before it is delivered, and a failure becomes a ResultError with code -5.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGroupListLocalMemberListener;
import com.alibaba.android.ark.AIMGroupMember;

import java.util.ArrayList;

public class GroupMemberListenerProxy extends AIMGroupListLocalMemberListener {

    public MemberResultCallback callback;

    public GroupMemberListenerProxy(MemberResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess(ArrayList<AIMGroupMember> members) {
        // The callback runs before the log line, so an exception thrown by the callback skips the
        // log.
        callback.onSuccess(MemberListConverter.toMemberList(members));
        LogUtils.info("AIMGroupListLocalMemberListenerProxy", "OnSuccess()");
    }

    @Override
    public void OnFailure(AIMError aimError) {
        // A null error gives an empty detail, so the message and the log line still build.
        final String detail = aimError == null ? "" : aimError.toString();
        callback.onFailure(new ResultError(
                -5,
                "list group native members server error:" + detail
        ));
        LogUtils.error("AIMGroupListLocalMemberListenerProxy", detail);
    }
}
