/*
 * login marks the state as logging in. On the SDK's answer it either records the user id and
 * signed-in state or resets to signed out, telling AuthManager before the caller's callback.
 * logout resets the state only when it succeeds. The biz tag set is guarded by the instance lock,
 * while status is volatile and read without it.
 */
package unnamed;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;

import java.util.HashSet;
import java.util.Set;

/**
 * Signs the user in and out of the IM SDK, keeps the sign-in state and the registered biz tags,
 * and tells AuthManager's listeners.
 */
public class ConversationService {
    private final ConversationHolder holder;
    private final AimClient client;
    private volatile ImStatus status = ImStatus.IM_STATUS_NON_LOGIN;
    private final Set<String> bizTags = new HashSet<>();

    public ConversationService(ConversationHolder holder, AimClient client) {
        this.holder = holder;
        this.client = client;
    }

    public void login(final String imUid, final LoginCallback callback) {
        // Status changes before the SDK call, so listeners see logging-in even if the answer comes
        // back at once.
        setStatus(ImStatus.IM_STATUS_LOGIN_ING);
        AIMEngine.getInstance().Login(UserUtil.createUserId(imUid), new AIMAuthListener() {
            @Override
            public void OnSuccess() {
                UserUtil.saveUserId(imUid);
                // Status is set before AuthManager and the callback are told, so both see LOGIN_ED
                // when they query it.
                setStatus(ImStatus.IM_STATUS_LOGIN_ED);
                AuthManager.getInstance().connected();
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void OnFailure(AIMError error) {
                setStatus(ImStatus.IM_STATUS_NON_LOGIN);
                AuthManager.getInstance().error(new ErrorInfo(error));
                // AuthManager and the callback each get their own ErrorInfo, built from the same
                // error.
                if (callback != null) callback.onError(new ErrorInfo(error));
            }
        });
    }

    public void logout(final LoginCallback callback) {
        AIMEngine.getInstance().Logout(new AIMAuthListener() {
            @Override
            public void OnSuccess() {
                setStatus(ImStatus.IM_STATUS_NON_LOGIN);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void OnFailure(AIMError error) {
                // A failed logout leaves the status as it was.
                if (callback != null) callback.onError(new ErrorInfo(error));
            }
        });
    }

    public ImStatus getLoginStatus() {
        return status;
    }

    public synchronized boolean registerBiz(String biz) {
        // A null tag is refused and a tag already present returns false, so true means the tag was
        // newly added.
        return biz != null && bizTags.add(biz);
    }

    public synchronized boolean unregisterBiz(String biz) {
        return bizTags.remove(biz);
    }

    private void setStatus(ImStatus s) {
        status = s;
        // Every call notifies AuthManager, even when the new status equals the old one.
        AuthManager.getInstance().statusChanged(s);
    }
}
