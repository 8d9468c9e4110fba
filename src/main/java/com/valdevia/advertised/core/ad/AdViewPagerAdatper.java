/*
 * Feeds a ViewPager one ImageView per item of the VersionInfo. The page count is items.size().
 * Each page decodes the item's cached file, found through SplashStatus.getFilePath(id), and sends
 * clicks to the one shared listener. The pages are the ImageViews themselves, so isViewFromObject
 * compares identity and destroyItem just removes the view.
 */
package com.valdevia.advertised.core.ad;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import unnamed.SplashStatus;
import unnamed.VersionInfo;

/** The pages of a multi-image splash: each item's cached image, clicks to the splash's listener. */
public class AdViewPagerAdatper extends PagerAdapter {
    private final VersionInfo adConfig;
    private final View.OnClickListener clickListener;
    private final Activity activity;

    public AdViewPagerAdatper(VersionInfo adConfig, View.OnClickListener clickListener, Activity activity) {
        this.adConfig = adConfig;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return adConfig.items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        String path = SplashStatus.getFilePath(adConfig.items.get(position).id);
        // The file path in the tag lets the one shared click listener tell pages apart through
        // getTag.
        image.setTag(path);
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
        // page blank rather than failing.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        image.setOnClickListener(clickListener);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
