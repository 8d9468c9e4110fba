/*
 * Claims a URI request only when its scheme is content; a null scheme gives false instead of
 * throwing.
 */
package unnamed;

import android.content.Context;

public class ContentUriResolver extends UriRequestHandler {
    public final Context context;

    public ContentUriResolver(Context context) {
        this.context = context;
    }

    // 只处理 content 协议的 Uri
    @Override
    public boolean canHandle(UriRequest request) {
        return "content".equals(request.uri.getScheme());
    }

}
