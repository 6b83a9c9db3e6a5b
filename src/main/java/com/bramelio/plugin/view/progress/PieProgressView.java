/*
 * Draws a fixed 40 dp square: a filled sector that starts at the top and grows clockwise with
 * progress over max, and over it a ring stroked 2 dp inside the bounds. Callers set both values
 * through ProgressListener; setProgress invalidates for a redraw, while setMax alone does not.
 */
package com.bramelio.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.plugin.base.utils.DimensionsUtils;

/**
 * Pie indicator: a white ring with a white sector for the progress.
 */
final class PieProgressView extends View implements ProgressListener {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int max = 100;
	private int progress;

	public PieProgressView(Context context) {
		super(context);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(DimensionsUtils.dp2px(context, 2));
		ringPaint.setColor(Color.WHITE);
		piePaint.setColor(Color.WHITE);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the pie is always 40 dp square.
		int size = DimensionsUtils.dp2px(getContext(), 40);
		setMeasuredDimension(size, size);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int inset = DimensionsUtils.dp2px(getContext(), 2);
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// 270 degrees is twelve o'clock in Android's clockwise angles, and the sweep is progress ×
		// 360 / max: 25 of 100 gives a 90° quarter, drawn as a wedge because useCenter is true.
		canvas.drawArc(bounds, 270, progress * 360.0f / max, true, piePaint);
		// The ring is drawn after the sector so its outline stays on top.
		canvas.drawOval(bounds, ringPaint);
	}

	@Override
	public final void setMax(int max) {
		this.max = max;
	}

	@Override
	public final void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
