/*
 * Drives app start-up the way a device does, under Robolectric. Content providers are created
 * first, the launcher intent builds the splash activity, and the privacy prompt is agreed to when
 * it appears. The activity the splash starts is then built and resumed, while the splash is paused
 * and stopped. Tests call grantStartPermissions before launching, may call startServer to point
 * the app's server host at a local server, and call reset after each test to stop that server and
 * clear process-wide state. The screen helpers walk the view tree depth-first and skip hidden
 * subtrees.
 */
package com.valdevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.RuntimeEnvironment;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.widget.AjxView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.PermissionService2;
import unnamed.ServiceLocator;

/**
 * Runs the app as its launcher would under Robolectric, and reads back the screen: the visible
 * texts, and a plain picture of the views (backgrounds and texts) saved as PNG.
 */
public final class AppLauncher {
    public static void grantStartPermissions() {
        // Grants PermissionService2.START_PERMISSIONS to the application so start-up finds them
        // granted; call this before launch or startSplash.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionService2.START_PERMISSIONS);
    }

    /** The launcher activity set up (created, started, resumed). */
    static SplashActivity startSplash() {
        return splash().get();
    }

    private static ActivityController<SplashActivity> splash() {
        Application app = RuntimeEnvironment.getApplication();
        // Providers come first, as on a device, where they are created before any activity.
        startProviders(app);
        // The package's launcher intent, so the splash starts with the same intent a launcher
        // would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate and resume, then makes the window visible.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** The manifest's content providers, which the system starts with the app (Robolectric, when first asked). */
    private static void startProviders(Application app) {
        try {
            // GET_PROVIDERS fills providers with the content providers declared in the manifest.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Asking the shadow resolver for an authority creates and starts that provider.
                ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, the test stops
            // with an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** The view showing this text, or null. */
    static View find(View view, String text) {
        // Searches depth-first in child order and returns the first match; contentEquals compares
        // text of any CharSequence type. Unlike collect, it also searches hidden views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the launcher, agreeing to the privacy terms when asked, to the main activity set up. */
    public static ActivityController<NewMapActivity> launch() {
        ActivityController<SplashActivity> splashController = splash();
        SplashActivity splash = splashController.get();
        // The Agree button is clicked only when the splash shows it; otherwise the splash is
        // expected to move on by itself.
        View agree = find(splash.getWindow().getDecorView(), "Agree");
        if (agree != null) {
            agree.performClick();
        }
        // getNextStartedActivity takes the next intent from the shadow's queue, so only the
        // splash's next started activity is checked.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Any intent other than one for NewMapActivity fails the launch, and the message names
        // that intent, or null.
        if (next == null || !NewMapActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash opened " + next);
        }
        // The main activity is built from the splash's own intent, so its extras and data carry
        // over.
        ActivityController<NewMapActivity> main = Robolectric.buildActivity(NewMapActivity.class, next).setup();
        // The system stops the splash once the main activity shows (and destroys it if it finished).
        splashController.pause().stop();
        // The splash is destroyed only when it called finish; otherwise it stays stopped.
        if (splash.isFinishing()) {
            splashController.destroy();
        }
        return main;
    }

    /** Forgets the process-wide state, as a new process would. */
    private static localserver.ReplacementServer server;

    /** The replacement server, with the app's server URL setting pointed at it. */
    public static localserver.ReplacementServer startServer() throws java.io.IOException {
        // Kept in the static field so reset() can stop it after the test.
        server = localserver.ReplacementServer.start();
        // Relies on an AppInitContext already being registered in ServiceLocator when this runs.
        ServiceLocator.getService(unnamed.AppInitContext.class).getAppInfo().getConfig()
                .setValue("defaultServerHost", server.url());
        return server;
    }

    public static void reset() {
        // Stops and forgets the server started by startServer, if any, so the next test starts a
        // new one.
        if (server != null) {
            server.stop();
            server = null;
        }
        ServiceLocator.reset();
        // Clears Analytics' initialized flag so the next app start initializes it again.
        unnamed.Analytics.INSTANCE.getInitialized().set(false);
        Ajx.reset();
        // Undoes load delays set by tests, such as the 1000 ms DeepLinkTest uses.
        AjxView.loadDelayMillis = 0;
        // The process lifecycle as a new process has it: no activity started, nothing dispatched.
        LifecycleOwner process = ProcessLifecycleOwner.get();
        // These are private fields of androidx's ProcessLifecycleOwner, set by name; the new
        // LifecycleRegistry drops the observers and state the previous test left.
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        ReflectionHelpers.setField(process, "mRegistry", new LifecycleRegistry(process));
    }

    public static List<String> visibleTexts(View view) {
        // Texts in tree order, with a parent's text before its children's.
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, even a child
        // that is itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // BufferedImage needs positive sizes, so a root that has no width or height yet gives a 1
        // by 1 image.
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // White background first, since only ColorDrawable backgrounds are painted over it.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint(root, g);
        g.dispose();
        // Creates the folders the PNG is written into.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void paint(View view, Graphics2D g) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates, so each view lands where it sits on screen whatever its nesting.
        view.getLocationInWindow(at);
        // Only plain color backgrounds are filled; other drawables leave nothing.
        if (view.getBackground() instanceof ColorDrawable) {
            // Color(argb, true) keeps the alpha, so a half-transparent background blends with what
            // is already drawn under it.
            g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        if (view instanceof TextView) {
            g.setColor(new Color(((TextView) view).getCurrentTextColor(), true));
            // The text is drawn as one line, 8 px right of and 24 px below the view's corner, in
            // Java2D's default font; size, wrapping and alignment are not reproduced.
            g.drawString(((TextView) view).getText().toString(), at[0] + 8, at[1] + 24);
        }
        if (view instanceof ViewGroup) {
            // Children are painted after their parent, so they cover it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), g);
            }
        }
    }
}
