/*
 * A square crop view for pictures. A child ImageView draws the bitmap through a matrix, and fit()
 * sizes a centered frame that is 20 dp inset from the shorter side and scales the image so it just
 * covers that frame. dispatchDraw shades everything outside the frame and outlines it. Drags move
 * the image but are clamped so it never uncovers the frame. clip() maps the frame back through the
 * inverse matrix to cut a square from the source bitmap.
 */
package com.elvolio.smartcommunityclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 头像裁剪:图片铺满居中的正方形裁剪框,可拖动调整位置,clip()返回框内的图片
 */
public class ClipImageLayout extends FrameLayout {

    private final ImageView imageView;
    /**
     * Maps bitmap pixel coordinates to view coordinates. Both fit() and drags change it, and
     * clip() inverts it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The crop square in view coordinates. It stays empty until the view has a size.
     */
    private final RectF frame = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Bitmap bitmap;
    private float lastX, lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp kept between the crop square and the shorter edge of the view.
        padding = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        imageView.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is known only after layout. fit() therefore runs again here, because a
        // call made earlier from setImageBitmap returns before it can size anything.
        fit();
    }

    /** 计算裁剪框,并把图片缩放到刚好盖住裁剪框、居中 */
    private void fit() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // Example: a 1080x1920 view at density 3 has 60 px of padding, so side = 1080 - 120 = 960
        // and the frame is (60, 480, 1020, 1440). Math.max keeps the side at least 1 on a tiny
        // view.
        float side = Math.max(1, Math.min(w, h) - 2 * padding);
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        if (bitmap == null) return;
        // The larger of the two ratios lets both dimensions cover the frame. A 400x300 bitmap with
        // side 960 gets max(2.4, 3.2) = 3.2, becoming 1280x960, and is then shifted by
        // ((1080-1280)/2, (1920-960)/2) = (-100, 480) to center it.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frame.isEmpty()) return;
        int w = getWidth(), h = getHeight();
        // Four rectangles shade the outside of the frame: full-width bands above and below it,
        // then left and right strips only as tall as the frame, so no area is darkened twice.
        canvas.drawRect(0, 0, w, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, w, h, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap or a laid-out frame, touches are not consumed.
        if (bitmap == null || frame.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
            //拖动后图片仍须盖住裁剪框
            float dx = Math.min(frame.left - r.left, Math.max(frame.right - r.right, event.getX() - lastX));
            float dy = Math.min(frame.top - r.top, Math.max(frame.bottom - r.bottom, event.getY() - lastY));
            matrix.postTranslate(dx, dy);
            imageView.setImageMatrix(matrix);
        }
        // The last position is recorded on every event, including the down, so the first move is
        // measured from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** 裁剪框内的图片;未布局时取图片中央的正方形 */
    public Bitmap clip() {
        if (bitmap == null) return null;
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int left, top, side;
        if (frame.isEmpty()) {
            // Before layout there is no frame, so the largest centered square is used instead. For
            // 400x300 that is side 300 at left 50, top 0.
            side = Math.min(bw, bh);
            left = (bw - side) / 2;
            top = (bh - side) / 2;
        } else {
            Matrix inverse = new Matrix();
            // The inverse matrix takes the frame from screen coordinates back to bitmap pixels.
            // With scale 3.2 and translation (-100, 480), the frame (60, 480, 1020, 1440) maps to
            // (50, 0, 350, 300).
            matrix.invert(inverse);
            RectF src = new RectF(frame);
            inverse.mapRect(src);
            left = Math.max(0, Math.round(src.left));
            top = Math.max(0, Math.round(src.top));
            // The crop is clamped to lie inside the bitmap and to be at least 1 px. In the
            // example, side = min(300, min(400 - 50, 300 - 0)) = 300.
            side = Math.max(1, Math.min(Math.round(src.width()), Math.min(bw - left, bh - top)));
        }
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }
}
