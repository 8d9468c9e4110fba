/*
 * Service contract for share operations. ShareServiceProxy implements all five methods by handing
 * each call to a dynamic proxy of this same interface.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface ShareApi {

    ShareCallback getWxShareService();

    ActivityDelegate getDDShareService(Activity activity);

    void launchMiniProgram(String mOriginId, String mPath, int mMiniProgramType,
                           ShareRequest callback);

    void launchAppShare(Context context, String egpsStr, String cnStr, BooleanPairCallback callback);

    void thirdShare(ThirdShareData content, ViewHolderFactory callback);
}
