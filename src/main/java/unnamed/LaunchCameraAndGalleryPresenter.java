/*
 * Passes the page lifecycle and key events from BasePagePresenter to the picker page. Page setup
 * runs on creation, and onBackKey's boolean result says whether the key was consumed.
 */
package unnamed;

import android.view.KeyEvent;

import com.valdevia.photograph.LaunchCameraAndGalleryPage;

/**
 * The photo/video picker page's presenter: sets the page up once its views exist and hands it the
 * back key.
 */
public class LaunchCameraAndGalleryPresenter extends BasePagePresenter<LaunchCameraAndGalleryPage> {
    public LaunchCameraAndGalleryPresenter(LaunchCameraAndGalleryPage page) {
        super(page);
    }

    @Override
    public void onPageCreated() {
        page.initPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.onBackKey(keyCode, event);
    }
}
