/*
 * A read-only bag of liveness settings, including a screen-capture projection.
 */
package unnamed;

import android.media.projection.MediaProjection;

/**
 * Parameters of one liveness detection, turned into the SDK's config.
 */
public interface DetectConfig {
    int getVerticalDetection();

    String getBizToken();

    boolean isShowLogo();

    String getPath1();

    String getPath2();

    String getModelPath();

    String getHost();

    String getLanguage();

    int getSuggestVolume();

    boolean isAutoAdjustVolume();

    int getMaxTime();

    int getReRequest();

    MediaProjection getMediaProjection();
}
