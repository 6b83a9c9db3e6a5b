/*
 * Draws a circular progress ring. The first arc starts at the top and sweeps clockwise in white
 * for the done part, and a translucent grey arc covers the rest of the circle. setMax and
 * setProgress arrive through ProgressListener, and only setProgress triggers a redraw.
 */
package com.bramelio.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.plugin.base.utils.DimensionsUtils;

final class ArcProgressView extends View implements ProgressListener {

    private RectF bounds;

    private Paint progressPaint;

    private Paint trackPaint;

    private int mProgress;

    private int max;

    public ArcProgressView(Context context) {
        super(context);

        max = 100;
        mProgress = 0;

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DimensionsUtils.dp2px(getContext(), 3));
        progressPaint.setColor(Color.WHITE);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(DimensionsUtils.dp2px(getContext(), 3));
        trackPaint.setColor(Color.parseColor("#449E9E9E"));

        bounds = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Converts progress to degrees. With progress 25 and max 100, the white arc sweeps 90
        // degrees and the grey arc covers the remaining 270.
        float progressAngle = mProgress * 360.0f / max;
        // On Android, angle 0 points to three o'clock and angles grow clockwise, so 270 starts the
        // arc at twelve o'clock.
        canvas.drawArc(bounds, 270, progressAngle, false, progressPaint);
        canvas.drawArc(bounds, 270 + progressAngle, 360 - progressAngle, false, trackPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredSize = DimensionsUtils.dp2px(getContext(), 40);
        // Always takes a 40dp square, whatever the parent's measure specs ask for.
        setMeasuredDimension(desiredSize, desiredSize);
    }

    @Override
    public final void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        int padding = DimensionsUtils.dp2px(getContext(), 4);
        // The 3dp stroke is centred on the oval's edge, so insetting the bounds by 4dp keeps half
        // the stroke width from being clipped at the view's edges.
        bounds.set(padding, padding, w - padding, h - padding);
    }

    // progressListeners

    @Override
    public final void setMax(int max) {
        // Does not call invalidate, so a new max shows only at the next redraw, for example after
        // the next setProgress.
        this.max = max;
    }

    @Override
    public final void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }
}
