/*
 * Adapts AIMMsgSendMsgListener callbacks to a MsgSendListener, wrapping the message and error in
 * BizMessage and ErrorInfo and reporting outcomes through WebTrackService.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgSendMsgListener;

public class SendMsgListenerProxy extends AIMMsgSendMsgListener {
    public MsgSendListener callback;

    public SendMsgListenerProxy(MsgSendListener callback) {
        this.callback = callback;
    }

    @Override
    public void OnProgress(double d) {
        MsgSendListener msgSendListener = this.callback;
        if (msgSendListener != null) {
            msgSendListener.onProgress(d);
        }
    }

    @Override
    public void OnSuccess(AIMMessage aIMMessage) {
        MsgSendListener msgSendListener = this.callback;
        if (msgSendListener != null) {
            msgSendListener.onSuccess(new BizMessage(aIMMessage));
            // The success event is tracked only when a callback is set, with code "0".
            ServiceLocator.getService(WebTrackService.class).track("IMSuccLog", "onMessageSendSucc", "0", "");
        }
    }

    @Override
    public void OnFailure(AIMError aIMError) {
        MsgSendListener msgSendListener = this.callback;
        if (msgSendListener != null) {
            msgSendListener.onFailure(new ErrorInfo(aIMError));
        }
        // Failures are logged and tracked even without a callback, with the error code turned into
        // text.
        Log2.logError("AIMSendMsgListenerProxy", aIMError.toString());
        ServiceLocator.getService(WebTrackService.class).track("IMFailLog", "onMessageSendFail", aIMError.code + "", aIMError.toString());
    }
}
