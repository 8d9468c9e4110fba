/*
 * Gates app startup behind a privacy-consent splash. showSplash checks the stored
 * SP_FIRST_REQUESTED flag. Once that flag is false, it launches the main screen directly.
 * Otherwise it inflates the splash into a view layer, fills in the app icon and name, and shows a
 * consent dialog. Agreeing stores the consent values, turns the flag off for later starts,
 * launches the main screen and finishes the splash activity. launchOnce's handled flag ensures
 * each helper instance starts the main screen at most once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.valdevia.privacy.R;
import com.valdevia.widget.immersionbar.ImmersionBar;

public class PrivacySplashHelper {
    public final AppContext host;
    public SplashDialog dialog;
    /**
     * Set by launchOnce, so a second call on this instance (e.g. from both paths) does not launch
     * the main screen again.
     */
    public boolean handled = false;

    public PrivacySplashHelper(AppContext host) {
        this.host = host;
    }

    public static String versionCode(String versionName) {
        return majorMinorVersion(versionName);
    }

    /**
     * Keeps the first two dot-separated parts: "3.12.7" gives "3.12", "5" is returned unchanged,
     * and null gives "".
     */
    public static String majorMinorVersion(String versionName) {
        if (versionName == null) return "";
        String[] parts = versionName.split("\\.");
        if (parts == null || parts.length < 2) return versionName;
        return parts[0] + "." + parts[1];
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * True only once SP_FIRST_REQUESTED has been stored as false, which onAgree does. A store
     * without the key reads the default true, so this returns false.
     */
    public static boolean isFirstLaunch() {
        return !ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                .getBoolean("SP_FIRST_REQUESTED", true);
    }

    public void show(ActivityContext page) {
        showSplash(page);
    }

    public final void showSplash(final ActivityContext page) {
        if (isFirstLaunch()) {
            launchOnce(page);
            page.getActivity().finish();
            return;
        }
        // The splash layout is attached into view layer 10000 of the page, and the dialog is later
        // built around its cl_root container.
        ViewGroup rootView = page.getViewFinder().getLayer(10000);
        LayoutInflater.from(page.getActivity()).inflate(R.layout.activity_splash_new, rootView, true);
        ImmersionBar.with(page.getActivity()).statusBarDarkFont(true).navigationBarEnable(false).init();
        page.getActivity().findViewById(R.id.iv_icon).setBackground(host.getConfig().getAppIcon(page.getActivity()));
        ((AppCompatTextView) page.getActivity().findViewById(R.id.tv_app_name)).setText(host.getConfig().getAppName(page.getActivity()));
        // onCancel does nothing, so cancelling neither stores consent nor launches or finishes
        // anything.
        dialog = SplashDialogFactory.create(page.getActivity(), (ViewGroup) rootView.findViewById(R.id.cl_root), page.getConfig(), new SplashDialog.SplashDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAgree() {
                ConfigStore monitorStore = ServiceLocator.getService(KeyValueStore3.class)
                        .get(StorageType.SharedPreferences.toString());
                // Stores only major.minor of the versionName meta value, e.g. "2.4" for "2.4.1".
                monitorStore.putString("privacy_agreed_versioncode", versionCode(host.getConfig().getMetaValue("versionName")));
                monitorStore.putBoolean("privacy_agreed_flag", true);
                // Clearing this flag makes the next showSplash take the direct-launch branch,
                // skipping the dialog.
                monitorStore.putBoolean("SP_FIRST_REQUESTED", false);
                host.getConfig().putValue("isAgreePrivacy", Boolean.TRUE);
                ServiceLocator.getService(AgreementService.class).recordAgreement();
                launchOnce(page);
                page.getActivity().finish();
            }
        });
        dialog.show();
    }

    public final void launchOnce(ActivityContext page) {
        if (handled) return;
        handled = true;
        ServiceLocator.getService(MainLauncher.class).launch(page.getActivity(), null);
    }

    /** True once the user has agreed (the flag onAgree stores). */
    public static boolean isAgreePrivacy() {
        return ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                .getBoolean("privacy_agreed_flag", false);
    }

    /** The splash screen is up: ask for consent there. */
    public void init(ActivityTracker tracker) {
        show((ActivityContext) tracker);
    }

    /** Back is taken while the consent dialog shows, so the splash cannot be left without an answer. */
    public boolean handleBackPressed() {
        return isShowing();
    }
}
