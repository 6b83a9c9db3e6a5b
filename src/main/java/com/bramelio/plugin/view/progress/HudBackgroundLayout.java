/*
 * Both setters change one GradientDrawable and reinstall it as the background, so colour and
 * corner radius can be set in either order and both stay in effect.
 */
package com.bramelio.plugin.view.progress;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.plugin.base.utils.DimensionsUtils;

/**
 * The HUD panel: a rounded rectangle in the base colour behind its content.
 */
final class HudBackgroundLayout extends LinearLayout {
	private final GradientDrawable panel = new GradientDrawable();

	public HudBackgroundLayout(Context context) {
		super(context);
	}

	public void setBaseColor(int color) {
		panel.setColor(color);
		setBackground(panel);
	}

	public void setCornerRadius(float radius) {
		// The radius is in dp and is truncated to int first, so 4.7 becomes 4 dp.
		panel.setCornerRadius(DimensionsUtils.dp2px(getContext(), (int) radius));
		setBackground(panel);
	}
}
