/*
 * Shows a camera preview in a TextureView without stretching it. The view keeps its own
 * SurfaceTextureListener registered and forwards each event to any listener a caller sets, so it
 * can correct the picture whenever the surface appears or changes size. Once setCameraPreviewSize
 * records the frame size, applyCorrection sizes the texture buffer to match and builds a transform
 * that fills the view in portrait or fits it in landscape. The correction reruns on every size
 * change, so the order of these events does not matter.
 */
package com.tordedex.financial.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

public class PreviewTextureView extends TextureView {
    private static final String TAG = "KoPreviewTextureView";

    // 摄像头实际输出帧尺寸
    private int cameraWidth = 0;
    /**
     * Both stay 0 until a positive size is given, and 0 makes applyCorrection do nothing.
     */
    private int cameraHeight = 0;

    /**
     * May be null, so every forward checks it first.
     */
    private SurfaceTextureListener clientListener;

    public PreviewTextureView(Context context) { super(context); init(); }
    public PreviewTextureView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public PreviewTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init();
    }

    /**
     * This runs after super returns, when the internalListener field initializer has already run,
     * so a non-null listener is registered.
     */
    private void init() {
        // 关键：内部占住 Surface 生命周期
        super.setSurfaceTextureListener(internalListener);
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        this.clientListener = listener;
        // 始终由内部 listener 接收回调，再转发给外部 listener
        super.setSurfaceTextureListener(internalListener); // idempotent
    }

    private final SurfaceTextureListener internalListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // The correction runs before the caller's handler, so the buffer size is already set
            // when that handler sees the surface.
            applyCorrection("available");
            if (clientListener != null) clientListener.onSurfaceTextureAvailable(st, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            applyCorrection("sizeChanged");
            if (clientListener != null) clientListener.onSurfaceTextureSizeChanged(st, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            // 无外部 listener 时返回 true，由系统 release
            return clientListener == null || clientListener.onSurfaceTextureDestroyed(st);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture st) {
            if (clientListener != null) clientListener.onSurfaceTextureUpdated(st);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyCorrection("onSizeChanged");
    }

    /**
     * 输入“摄像头输出尺寸”（可带旋转信息）
     */
    public void setCameraPreviewSize(int w, int h) {
        if (w <= 0 || h <= 0) {
            Log.e(TAG, "[setCameraPreviewSize]ERR: width or height must be positive.");
            return;
        }
        this.cameraWidth = w;
        this.cameraHeight = h;
        applyCorrection("setCameraPreviewSize");
    }

    /**
     * 兼容旧方法名，等同于 setCameraPreviewSize
     */
    @Deprecated
    public void setAspectRation(int w, int h) {
        setCameraPreviewSize(w, h);
    }

    @SuppressLint("NewApi")
    private void applyCorrection(String from) {
        // With no camera size there is nothing to match, so the texture is left untouched.
        if (cameraWidth <= 0 || cameraHeight <= 0) return;

        // 1) 同步对 SurfaceTexture 的 buffer 尺寸（不 release surface！）
        SurfaceTexture st = getSurfaceTexture();
        if (st != null && !st.isReleased()) {
            // This runs even while the view has no size, so the buffer matches the camera as soon
            // as both the surface and the size exist.
            st.setDefaultBufferSize(cameraWidth, cameraHeight);
        }

        // 2) 做视图内的 Matrix transform（确保画面不拉伸）
        final int vw = getWidth();
        final int vh = getHeight();
        // Before layout the size is 0, and onSizeChanged calls back here once it is known.
        if (vw == 0 || vh == 0) {
            Log.i(TAG, "[applyCorrection] skip transform, view=0 from=" + from);
            return;
        }

        RectF viewRect = new RectF(0, 0, vw, vh);
        float cx = viewRect.centerX();
        float cy = viewRect.centerY();

        // 摄像头帧宽高互换后映射到 view 坐标
        RectF bufferRect = new RectF(0, 0, cameraHeight, cameraWidth);
        // 居中放置（基于view中心）
        bufferRect.offset(cx - bufferRect.centerX(), cy - bufferRect.centerY());

        // setRectToRect maps the view onto a rectangle with the camera width and height swapped,
        // which undoes TextureView's default stretch so the frame keeps its own proportions.
        Matrix m = new Matrix();
        // 这里用 FILL 让 bufferRect 去覆盖 viewRect（scale 由长宽比差决定）
        m.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

        // 再根据是否横竖切换选择铺满/包含
        int rotation = getDisplayRotation(); // 0/1/2/3
        float scale;
        // For example, a 1280x720 camera in a 1080x2160 portrait view gives max(2160/1280,
        // 1080/720) = max(1.6875, 1.5) = 1.6875, so the 720x1280 frame grows to 1215x2160 and 67.5
        // px are cropped from each side. In landscape, min picks the smaller factor, so nothing is
        // cropped.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // 横屏：完整显示而不拉伸
            scale = Math.min((float) vh / cameraWidth, (float) vw / cameraHeight);
        } else {
            // 竖屏：铺满而不拉伸（会裁切一点点）
            scale = Math.max((float) vh / cameraWidth, (float) vw / cameraHeight);
        }
        m.postScale(scale, scale, cx, cy);
        setTransform(m);

        Log.i(TAG, "[applyCorrection] from=" + from
                + " camera=" + cameraWidth + "x" + cameraHeight
                + " view=" + vw + "x" + vh
                + " rotation=" + rotation
                + " scale=" + scale
                + " texture=" + (st != null && !st.isReleased()));
    }

    private int getDisplayRotation() {
        Display d;
        // View.getDisplay is used on API 30 and up, and older levels fall back to the default
        // display of the WindowManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            d = getDisplay();
        } else {
            @SuppressWarnings("deprecation")
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            d = (wm != null) ? wm.getDefaultDisplay() : null;
        }
        // When no display is found, rotation 0 is assumed, which selects the cropping fill branch.
        return d != null ? d.getRotation() : Surface.ROTATION_0;
    }
}
