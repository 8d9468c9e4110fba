package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Share entry points. ShareServiceProxy forwards each one to a loaded implementation.
 */
public interface ShareApi {

    WeChatShareService getWxShareService();

    ActivityCallback getDDShareService(Activity activity);

    void launchMiniProgram(String mOriginId, String mPath, int mMiniProgramType,
                           MiniProgramCallback callback);

    void launchAppShare(Context context, String egpsStr, String cnStr, AppShareCallback callback);

    void thirdShare(ShareContent content, ThirdShareCallback callback);
}
