/*
 * Keeps shared navigation-overlay state for AJX views behind one process-wide instance, including
 * registered view references, a set of string fields and a counter, and runs slide and pulse
 * animations on the views it is given. It also keeps a one-image JPEG cache on disk. preloadImage
 * downloads a bitmap and passes it to saveBitmap, which wipes the folder before writing. hasImage
 * and findImagePath then look files up by name. slideInAndShow reads the registered speed view, so
 * setSpeedView must have been called before an animation starts.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.ajx3.views.Ajx3CustomTrafficProgressView;
import com.valdevia.ajx3.views.Ajx3DriverWayView;
import com.valdevia.ajx3.views.Ajx3NextTurnTipView;
import com.valdevia.ajx3.views.Ajx3SpeedView;
import com.valdevia.ajx3.views.Ajx3ZoomInIntersectionView;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class AjxViewManager {
	public static class ViewManagerHolder {
		/**
		 * Built the first time ViewManagerHolder is touched, which happens through getInstance.
		 * The public constructor still lets callers create separate instances that share none of
		 * this state.
		 */
		public static final AjxViewManager INSTANCE = new AjxViewManager();

		public static AjxViewManager get() {
			return INSTANCE;
		}
	}

	public static AjxViewManager getInstance() {
		return ViewManagerHolder.get();
	}

	/**
	 * The turn-tip map is the only collection, and it starts empty. Nothing in this class adds to
	 * or removes from it; callers reach it through getNextTurnTipViews.
	 */
	public AjxViewManager() {
		mNextTurnTipViews = new ArrayMap<String, Ajx3NextTurnTipView>();
	}

	/**
	 * These string fields start as empty strings rather than null, so readers get "" until the
	 * matching setter runs.
	 */
	public String mSectionName = "";
	public String mProductKey = "";
	public String mNextTipTag = "";
	public String mFlowId = "";
	public String mCacheKey = "";
	public String mTipText = "";
	public String mPendingTag = "";
	public String mStatus = "";

	public int mCounter = 0;
	public boolean mEnabled = true;

	/**
	 * Images live in a bitmapImages folder under the app storage root. The trailing slash is kept,
	 * and saveBitmap passes this path as the parent of each new file.
	 */
	public String mImageDirPath = AppStorage.getRootPath()
			+ "/bitmapImages/";
	/**
	 * The folder is not created here; saveBitmap creates it on first save, and every lookup first
	 * checks exists().
	 */
	public final File mImageDir = new File(mImageDirPath);

	public Ajx3ZoomInIntersectionView mZoomInIntersectionView;
	public Ajx3SpeedView mSpeedView;
	public Ajx3DriverWayView mDriverWayView;
	public Map<String, Ajx3NextTurnTipView> mNextTurnTipViews;  // 多实例

	public void setZoomInIntersectionView(Ajx3ZoomInIntersectionView view) {
		mZoomInIntersectionView = view;
	}

	public Ajx3ZoomInIntersectionView getZoomInIntersectionView() {
		return mZoomInIntersectionView;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}

	/**
	 * Runs an endless breathing scale around the view's centre. Width always goes from 1 to 1.14,
	 * while height goes from 1 to toScale. Each half-cycle lasts 500 ms and reverses. For example,
	 * slideInAndShow passes 1.07, so height swings between 1 and 1.07.
	 */
	public void pulseView(View view, final float toScale) {
		float fromScale = 1f;
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, 1.14f, fromScale,
				toScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setFillBefore(true);
		scaleAnimation
				.setRepeatMode(android.view.animation.Animation.REVERSE);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Slides the view down from -toYDelta to 0 over 500 ms. When the slide starts, the view is
	 * made visible, and 200 ms later the speed view's section layout fades from alpha 0 to 1 over
	 * 300 ms. When the slide ends, a followView that is GONE is shown, the manager is re-enabled
	 * and a pulse at 1.07 starts. A followView that is already visible or INVISIBLE is left
	 * untouched.
	 */
	public void slideInAndShow(final View view, int toYDelta, final View followView) {
		ObjectAnimator aa = ObjectAnimator.ofFloat(view, "translationY", -toYDelta, 0F);
		aa.setDuration(500);
		aa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
				// The fade is posted to the view's handler, so it runs on the UI thread after the
				// delay even though the slide has already begun.
				view.postDelayed(() -> {
					ObjectAnimator bb = ObjectAnimator.ofFloat(getInstance().getSpeedView().getSectionLayout(), "alpha", 0F, 1F);
					bb.setDuration(300);
					bb.start();
				}, 200);

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (followView != null && followView.getVisibility() == View.GONE) {
					setEnabled(true);
					followView.setVisibility(View.VISIBLE);
					getInstance().pulseView(followView, 1.07F);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		aa.start();

	}

	/**
	 * Reverses slideInAndShow, moving the view from 0 up to -toYDelta over 500 ms. The view is set
	 * to GONE only in onAnimationEnd, which Android also calls after a cancel.
	 */
	public void slideOutAndHide(final View view, int toYDelta) {
		ObjectAnimator aa = ObjectAnimator.ofFloat(view, "translationY", 0F, -toYDelta);
		aa.setDuration(500);
		aa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				view.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		aa.start();
	}

	public void onTrafficProgressAttached(Ajx3CustomTrafficProgressView trafficProgressView) {
	}

	public void setSpeedView(Ajx3SpeedView speedView) {
		mSpeedView = speedView;
	}

	public Ajx3SpeedView getSpeedView() {
		return mSpeedView;
	}

	public void setDriverWayView(Ajx3DriverWayView driverWayView) {
		mDriverWayView = driverWayView;
	}

	public Ajx3DriverWayView getDriverWayView() {
		return mDriverWayView;
	}

	public Map<String, Ajx3NextTurnTipView> getNextTurnTipViews() {
		return mNextTurnTipViews;
	}

	public void onNextTurnTipAttached(Ajx3NextTurnTipView nextTurnTipView) {
	}

	public void setSectionName(String sectionName) {
		mSectionName = sectionName;
	}

	public String getSectionName() {
		return mSectionName;
	}

	public void setProductKey(String flowKey) {
		mProductKey = flowKey;
	}

	public String getProductKey() {
		return mProductKey;
	}

	public void setNextTipTag(String tipTag) {
		mNextTipTag = tipTag;
	}

	public String getNextTipTag() {
		return mNextTipTag;
	}

	public void setFlowId(String flowId) {
		mFlowId = flowId;
	}

	public void setCacheKey(String key) {
		mCacheKey = key;
	}

	public String getFlowId() {
		return mFlowId;
	}

	public String getCacheKey() {
		return mCacheKey;
	}

	public void setTipText(String tipText) {
		mTipText = tipText;
	}

	public String getTipText() {
		return mTipText;
	}

	public void setPendingTag(String tag) {
		mPendingTag = tag;
	}

	public String getPendingTag() {
		return mPendingTag;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setCounter(int count) {
		mCounter = count;
	}

	public int getCounter() {
		return mCounter;
	}

	/**
	 * Matches the exact file name, extension included. Callers such as preloadImage therefore
	 * append ".jpg" themselves. An empty name, a missing folder or an unreadable listing all
	 * return false.
	 */
	public final boolean hasImage(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		if (mImageDir.exists()) {
			File[] files = mImageDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isFile() && TextUtils.equals(file.getName(), name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unlike hasImage, this takes the bare name and appends ".jpg" itself. For example, "abc"
	 * matches abc.jpg and returns its path, and "" is returned when no file matches.
	 */
	public String findImagePath(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (mImageDir.exists()) {
			File[] files = mImageDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isFile()
							&& TextUtils.equals(file.getName(), name + ".jpg")) {
						return file.getPath();
					}
				}
			}
		}
		return "";
	}

	/**
	 * path is a bare file name, not a full path: the image is written as mImageDirPath + path +
	 * ".jpg" at JPEG quality 100. A null bitmap or an empty name does nothing.
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null || TextUtils.isEmpty(path)) {
			return;
		}

		// Only the latest image is kept: older files are removed before saving
		if (!mImageDir.exists()) {
			mImageDir.mkdirs();
		} else {
			clearImages();
		}
		try {
			File imageFile = new File(mImageDirPath, path + ".jpg");
			FileOutputStream fos = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Logger5.error(e);
		}
	}

	/**
	 * Deletes only plain files, so subfolders survive. If the folder does not exist, listFiles
	 * returns null and nothing happens.
	 */
	public void clearImages() {
		File[] files = mImageDir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.isFile()) {
					FileUtils3.delete(file);
				}
			}
		}
	}

	/**
	 * The cache name is derived from the URL, so the same URL maps to the same file and a second
	 * call returns before downloading. A new download goes through saveBitmap, which replaces any
	 * image saved earlier.
	 */
	public void preloadImage(String url) {
		final String fileName = FileNames.nameForUrl(url);
		if (hasImage(fileName + ".jpg")) {
			return;
		}
		RemoteImages.forContext(AMapAppGlobal.getApplication()).asBitmap()
				.load(url)
				.into(new BitmapTarget<Bitmap>() {
					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {

					}

					@Override
					public void onResourceReady(@NonNull Bitmap resource,
							@Nullable ResultFilter<? super Bitmap> transition) {
						saveBitmap(fileName, resource);
					}
				});
	}

	/**
	 * Loads the bitmap synchronously through ImageLoader on the calling thread. An empty or null
	 * URL returns null instead of a drawable.
	 */
	public BitmapDrawable loadDrawable(IAjxContext context, String url) {
		if(!TextUtils.isEmpty(url)) {
			Bitmap bitmap = ImageLoader.loadBitmap(context, url);
			return new BitmapDrawable(bitmap);
		}

		return null;
	}
}
