/*
 * Draws a fixed 100 by 20 dp bar: onDraw strokes an outline 2 dp inside the bounds, then fills a
 * rectangle whose right edge follows progress over max. Callers set both values through
 * ProgressListener; setProgress invalidates so the next draw shows it, while setMax alone does not
 * redraw.
 */
package com.bramelio.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.plugin.base.utils.DimensionsUtils;

/**
 * Bar indicator: a white outline filled in white from the left as far as the progress.
 */
final class BarProgressView extends View implements ProgressListener {
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public BarProgressView(Context context) {
		super(context);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(DimensionsUtils.dp2px(context, 2));
		outlinePaint.setColor(Color.WHITE);
		fillPaint.setColor(Color.WHITE);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the bar is 100 by 20 dp in any layout.
		setMeasuredDimension(DimensionsUtils.dp2px(getContext(), 100), DimensionsUtils.dp2px(getContext(), 20));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int inset = DimensionsUtils.dp2px(getContext(), 2);
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
		// The fill width is the inner width scaled by progress/max in float: at 100 px wide with a
		// 2 px inset and progress 25 of 100, the fill ends at 2 + 96 × 0.25 = 26 px.
		canvas.drawRect(inset, inset, inset + (getWidth() - 2 * inset) * progress / (float) max,
				getHeight() - inset, fillPaint);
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
