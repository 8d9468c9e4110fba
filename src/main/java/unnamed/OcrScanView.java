/*
 * Inflates the OCR scan layout into a parent view and tracks the state of its SurfaceView. The
 * surface callback keeps surfaceReady, width and height in step with the surface. Creation marks
 * it ready, and each change stores the new size, rebuilds the rotation transform and notifies the
 * listener. Destruction zeroes the size and clears the ready flag. setCallback must run before the
 * first surface change, since notifyListener calls the listener directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.common.R;

public class OcrScanView {
    public final SurfaceView surfaceView;
    public final SurfaceHolder holder;
    public int width;
    public int height;
    public int rotation;
    public float aspectRatio;
    public SurfaceListener callback;
    public boolean surfaceReady = false;

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public Class<?> getHolderClass() {
        return SurfaceHolder.class;
    }

    public OcrScanView(Context context, ViewGroup parent) {
        View mainView = View.inflate(context, R.layout.ajx_ocr_scan_layout, parent);
        surfaceView = mainView.findViewById(R.id.ocr_surfaceView);
        DisplayMetrics dispM = context.getResources().getDisplayMetrics();
        // Screen width over height, taken once at construction, so 1080 by 2340 gives about 0.46;
        // it does not follow rotation or later surface sizes.
        aspectRatio = dispM.widthPixels * 1.0f / dispM.heightPixels;
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The size is stored before the transform is rebuilt because updateTransform reads
                // getWidth and getHeight.
                setSize(width, height);
                updateTransform();
                notifyListener();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Zeroing the size means getWidth and getHeight report no usable area once the
                // surface is gone.
                setSize(0, 0);
                surfaceReady = false;
            }
        });
    }

    public final void notifyListener() {
        callback.onSurfaceStateChanged();
    }

    public void setCallback(SurfaceListener callback) {
        this.callback = callback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public final void updateTransform() {
        Matrix matrix = new Matrix();
        // A remainder of 90 selects the quarter turns: exactly 90 uses the 90 mapping, and any
        // other match, such as 270 or 450, uses the 270 one. Negative values like -90 give a
        // remainder of -90 and fall to the else branch.
        if (rotation % 180 == 90) {
            float w = getWidth();
            float h = getHeight();
            // Corners are listed top-left, top-right, bottom-left, bottom-right; each destination
            // array sends them to their places after a quarter turn, so for 90 the top-left (0,0)
            // goes to (0,h).
            float[] srcRect = {0, 0, w, 0, 0, h, w, h};

            float[] dstRectRotated90 = {0, h, 0, 0, w, h, w, 0};
            float[] dstRectRotated270 = {w, 0, w, h, 0, 0, 0, h};

            float[] dstRect = (rotation == 90) ? dstRectRotated90 : dstRectRotated270;
            matrix.setPolyToPoly(srcRect, 0, dstRect, 0, 4);
        } else {
            if (rotation == 180) {
                // Half turn about the centre; integer division drops the half pixel, so a
                // 101-pixel-wide surface turns about x=50.
                matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
            }
        }
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public interface SurfaceListener {
        public void onSurfaceStateChanged();

    }
}
