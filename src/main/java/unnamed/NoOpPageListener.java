/*
 * A PageListener whose callbacks all do nothing, for places that need a listener but want no page
 * reaction.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public final class NoOpPageListener implements PageListener {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPageCreated(Bundle2 arguments) {

    }

    @Override
    public void onPageRelease() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPageResult(int requestCode, Dispatcher.NavigationAction action, Bundle2 resultData) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unhandled.
        return false;
    }

    @Override
    public Dispatcher.NavigationResult onBackPressed() {
        // Always reports TYPE_NORMAL and has no side effect.
        return Dispatcher.NavigationResult.TYPE_NORMAL;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
