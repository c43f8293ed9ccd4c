/*
 * Shows a camera preview in a SurfaceView and keeps the preview's aspect ratio by centering the
 * first child inside the view. setCamera caches the supported sizes and requests layout; onMeasure
 * then picks previewSize; onLayout letterboxes the child to that ratio. The surface callbacks
 * attach the display, apply the size and start or stop the preview. A camera must be set before
 * the surface is created, or the display is never attached.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String TAG = "Preview";

   
    /**
     * The holder of this view delivers the surface callbacks. previewSize stays null until a
     * measure pass runs with supportedSizes known.
     */
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Size previewSize;
    List<Size> supportedSizes;
    Camera camera;

    public CameraPreview(Context context, SurfaceView sv) {
        super(context);
        surfaceView = sv;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Passing null clears the camera but keeps any earlier supportedSizes; the surface callbacks
     * then do nothing.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
            // Requests layout so onMeasure runs again and picks a preview size from the newly
            // cached list.
            requestLayout();
            Camera.Parameters cameraParameters = camera.getParameters();
            List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
            // Auto focus is set only when the camera lists it, since setting an unsupported mode
            // would be rejected.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(cameraParameters);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Recomputed on every measure; while it stays null, onLayout uses the view's own size, so
        // the child fills the view.
        if (supportedSizes != null)
            previewSize = chooseOptimalSize(supportedSizes, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only child 0 is placed, and only when the bounds changed.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            // Compares aspect ratios by cross-multiplying. Example: a 1000x500 view with a 640x480
            // preview gives 480000 > 320000, so the view is wider; the scaled width is 640*500/480
            // = 666, and the child spans x 167 to 833 at full height.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0,
                        (width + scaledChildWidth) / 2, height);
            } else {
                // Otherwise the view is relatively taller, so the child spans the full width and
                // is centered vertically.
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, (height - scaledChildHeight) / 2,
                        width, (height + scaledChildHeight) / 2);
            }
        }
    }

    /**
     * If no camera is set yet, nothing is attached, and a later setCamera does not attach the
     * holder by itself.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    /**
     * Only stops the preview; the camera itself is left for the owner to release.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) camera.stopPreview();
    }

    /**
     * The first pass keeps sizes whose width/height ratio is within 0.1 of the view's and picks
     * the height nearest the view height. If none qualifies, a second pass ignores the ratio.
     * Example: a 1080x1920 view (ratio 0.56) with only landscape sizes falls through, and
     * 1920x1080 (difference 840) beats 1280x720 (difference 1200). The strict < keeps the first of
     * equal candidates.
     */
    private Size chooseOptimalSize(final List<Size> supportedSizes, final int width, final int height) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;
        if (supportedSizes == null) return null;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = height;
        // Try to find an size match aspect ratio and size
        for (Size size : supportedSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : supportedSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Parameters are set before startPreview so the preview starts at the chosen size;
     * requestLayout lets onLayout re-center the child for it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (previewSize != null)
                parameters.setPreviewSize(previewSize.width, previewSize.height);

            requestLayout();

            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

}
