/*
 * Merges two progress values, an encode fraction derived from presentation time and an audio
 * fraction supplied directly, and reports their average to the listener on each update. Total
 * duration, start offset and an optional time scale must be set before encode updates for the
 * fraction to be meaningful.
 */
package unnamed;

public class MediaProgressTracker {

    public float mEncodeProgress = 0;
    public float mAudioProgress = 0;
    public int mTotalDuration = 0;
    public Float mTimeScale = null;
    public ProgressListener mListener;
    public int mStartOffset;

    public MediaProgressTracker(ProgressListener listener) {
        mListener = listener;
    }

    public void setTimeScale(Float timeScale) {
        mTimeScale = timeScale;
    }

    public void setTotalDuration(int totalDuration) {
        mTotalDuration = totalDuration;
    }

    public void setStartOffset(int startOffset) {
        mStartOffset = startOffset;
    }

    public void updateEncodeProgress(long presentationTimeUs) {
        if (mListener == null) {
            return;
        }

        // With no time scale, the time is used unchanged; a scale of 2.0 doubles it.
        long adjustedTime = mTimeScale != null
            ? (long) (presentationTimeUs * mTimeScale.floatValue())
            : presentationTimeUs;
        // Microseconds become milliseconds over the span from the start offset: 5,000,000 µs, a
        // total of 12000 and an offset of 2000 give 5000 / 10000 = 0.5.
        float percentTime = ((float) (adjustedTime / 1000f)) / (float) (mTotalDuration - mStartOffset);
        if (percentTime < 0.0F) {
            percentTime = 0.0F;
        }
        if (percentTime > 1.0F) {
            percentTime = 1.0F;
        }
        mEncodeProgress = percentTime;
        // An encode value of 0.5 and an audio value of 0.3 report 0.4.
        float progress = (mEncodeProgress + mAudioProgress) / 2f;
        mListener.onProgress(progress);
        MediaLog.log("mEncodeProgress:" + mEncodeProgress);
    }

    public void updateAudioProgress(float progress) {
        mAudioProgress = progress;
        if (mListener != null) {
            mListener.onProgress((mEncodeProgress + progress) / 2f);
        }
        MediaLog.log("mAudioProgress:" + mAudioProgress);
    }
}
