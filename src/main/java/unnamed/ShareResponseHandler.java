/*
 * A share handler that answers a DingTalk BaseReq and reports to a ResultListener.
 */
package unnamed;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface ShareResponseHandler extends ActivityDelegate {
	boolean handleShareRequest(BaseReq request, ResultListener listener);
}
