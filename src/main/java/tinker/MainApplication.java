package tinker;

import android.app.Application;
import android.content.Context;

/**
 * The Application: hands everything to the app's ApplicationLike.
 */
public class MainApplication extends Application {
    private ApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = new ApplicationLike(this);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }
}
