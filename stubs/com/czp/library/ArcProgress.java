package com.czp.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ArcProgress (com.czp.library): an open ring filled to progress percent, the
 * centre drawn by an OnCenterDraw.
 */
public class ArcProgress extends View {

    public interface OnCenterDraw {
        void draw(Canvas canvas, RectF rectF, float centerX, float centerY, float radius, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnCenterDraw onCenterDraw;
    private int progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
        this.onCenterDraw = onCenterDraw;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colours, the stroke and the 270-degree sweep are fixed here and no layout attributes
        // are read, while the library takes them from XML.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawArc(rect, 135, 270, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(rect, 135, 270 * progress / 100f, false, paint);
        if (onCenterDraw != null)
            onCenterDraw.draw(canvas, rect, cx, cy, radius, progress);
    }
}
