package unnamed;

import android.view.View;

import java.io.File;

/**
 * Plays PAG animations inside a View obtained from onCreateView. Every playback method takes that
 * view as the target it acts on. Content comes from a file path, raw bytes, an asset path, or a
 * file fetched from a url through startDownloadPag into the given directory. setPath and setData
 * report success as a boolean. Repeat counts can be given when the content is set, changed later
 * with setRepeatCount, or passed to playAnimation.
 */
public interface PagPlayer {

     /**
      * Set string path.
      *
      * @param view     the view will binding.
      * @param filePath file path.
      * @param repeat   repeat time.
      * @return if true success
      */
     boolean setPath(View view, String filePath, int repeat);

     /**
      * Set data as byte[] type.
      *
      * @param view   the view will binding.
      * @param data   pag file data.
      * @param repeat repeat time.
      * @return if true success
      */
     boolean setData(View view, byte[] data, int repeat);

     /**
      * Play the view PagView from the assets.
      *
      * @param view         the view will binding.
      * @param assetsPath   asset path.
      * @param repeatTimes  repeat time.
      */
     void setAssetsPath(View view, String assetsPath, int repeatTimes);

     /**
      * Get a pag file for the given url.
      *
      * @param url        pags url.
      * @return  return the pag file.
      */
     File getPagFile(String url);

     /**
      * Set the scale of one frame rendering.
      *
      * @param view              the view will binding.
      * @param scaleFactor       scale factor.
      */
     void setRenderScale(View view, float scaleFactor);

     /**
      * Play the view PagView.
      *
      * @param view      the view will binding.
      * @param repeat    the number of the play times.
      */
     void playAnimation(View view,  int repeat);

     /**
      * Get the PagView view.
      *
      * @return the view.
      */
     View onCreateView();

     /**
      * Set the number of times that the animation should repeat.
      *
      * @param view              the view will binding.
      * @param times             the number of times that the animation should repeat.
      */
     void setRepeatCount(View view, int times);


     /**
      * Pause currently animation.
      *
      * @param view the view will binding.
      */
     int pauseAnimation(View view);

     /**
      * Stops a currently playing animation.
      *
      * @param view      the view will binding.
      */
     void cancelAnimation(View view, int loopCount);

     /**
      * Starts a currently stopped animation.
      *
      * @param view              the view will binding.
      */
     void resumeAnimation(View view, int loopCount);

     /**
      * Check whether the view is playing animation now or not.
      *
      * @param view the view will binding.
      * @return  whether the animation is playing.
      */
     boolean isPlaying(View view);

     /**
      * Bind AnimationListener for a pagView to be notified of animation events.
      *
      * @param view the view will binding.
      * @param listener the listener.
      */
     void addAnimationListener(View view, AnimationListener listener);

     /**
      * Remove the animation listener of the view.
      *
      * @param view the view will binding.
      */
     void removeAnimationListener(View view);


     /**
      * Download PagFile from a url.
      *
      * @param path     the file url.
      * @param dir      the file dir will be saved.
      * @param listener the listener which gets the event type.
      */
     void startDownloadPag(String path, final String dir, DownloadListener listener);
}
