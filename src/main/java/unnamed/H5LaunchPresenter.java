/*
 * Passes the page lifecycle and key events from BasePagePresenter to the page itself. View setup
 * runs on creation, and the key handler's boolean result says whether the event was consumed.
 */
package unnamed;

import android.view.KeyEvent;

import com.valdevia.photograph.H5LaunchCameraAndGalleryPage;

/**
 * The web page's camera/gallery page's presenter: binds the page's views once they exist and hands
 * it the back key.
 */
public class H5LaunchPresenter extends BasePagePresenter<H5LaunchCameraAndGalleryPage> {
    public H5LaunchPresenter(H5LaunchCameraAndGalleryPage page) {
        super(page);
    }

    @Override
    public void onPageCreated() {
        page.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.handleKeyEvent(keyCode, event);
    }
}
