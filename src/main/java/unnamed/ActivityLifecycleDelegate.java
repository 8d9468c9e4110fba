/*
 * Declares the callbacks a delegate receives from a host activity. These cover app-level init with
 * two class references, the activity lifecycle and state-saving steps, and activity and permission
 * results. They also cover back press, memory and configuration events, and plugin events carrying
 * an AdvertisedComponentB, a type string and a Bundle. isPluginEnabled and isBackPressHandled let
 * the host query the delegate.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityLifecycleDelegate {

   void onAppInit(Application application, Class<?> FIP, Class<?> statActivity);

   void onNewIntent(Intent intent);

   void onPause();

   void onStop2();

   void onDestroy();

   void onCreate(Activity activity, Bundle bundle);

   void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

   boolean isPluginEnabled();

   void onResume();

   void onRestart();

   void onStart2();

   void onFirstStart();

   void onAfterFirstStart();

   void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

   void onPluginEvent(AdvertisedComponentB advertisedComponentB, String type, Bundle d);

   void onSaveInstanceState(Activity activity, Bundle state);

   void onBackPressed();

   boolean isBackPressHandled();

   void onUserLeave();

   void onTrimMemory(int level);

   void onConfigChanged(Configuration newConfig);

   void onLowMemory();
}
