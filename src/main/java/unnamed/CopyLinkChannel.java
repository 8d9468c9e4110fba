/*
 * Copies the stored link to the system clipboard as plain text, then shows a toast and reports
 * either success with code 0 or, when no clipboard service is available, failure with code -1.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valdevia.share.core.R;

/**
 * 复制链接分享
 */
public class CopyLinkChannel extends ShareChannel {
    
    public ClipboardManager clipboard;
    public String link;
    
    public CopyLinkChannel(String content, boolean isAction) {
        super();
        link = content;
    }
    
    @Override
    public int getType() {
        return 6;
    }
    
    public final void onCopyFailed() {
        String info = getContext().getString(R.string.copy_link_share_get_content_failed);
        showToast(info);
        notifyResult(info, -1);
    }
    
    public final void copyToClipboard(String link) {
        // The clipboard service is looked up once and cached; if the lookup yields null the
        // failure path runs and nothing is copied.
        initClipboard();
        if (clipboard == null) {
            onCopyFailed();
            return;
        }
        // The clip gets no label; only its text is set.
        ClipData clip = ClipData.newPlainText(null, link);
        clipboard.setPrimaryClip(clip);
        showToast(getContext().getString(R.string.copy_link_share_get_content_success));
        notifyResult("", 0);
    }
    
    public void initClipboard() {
        if (clipboard == null) {
            clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }
    
    public void copyLink() {
        copyToClipboard(link);
    }
}
