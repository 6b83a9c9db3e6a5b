/*
 * A dialog that builds the HUD's view tree when it is created and stores each view back into its
 * owning ProgressHud, so later ProgressHud calls can reach them. setView has to come before the
 * first show, because onCreate places the held indicator view in the container. onCreate then
 * copies the owner's settings into the window, the background and the indicator. Android calls
 * onCreate only on the first show, so settings that onCreate reads must be set before then.
 */
package com.bramelio.plugin.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plugin.base.utils.DimensionsUtils;

final class HudDialog extends Dialog {

	final ProgressHud owner;
	private View mView;
	private  SpeedListener speedListener;
	private  ProgressListener progressListener;

	public HudDialog(ProgressHud parent,Context context) {
		super(context);
		owner = parent;
	}
	
	/**
	 * Null is ignored. The listener fields are only overwritten and never cleared, so a listener
	 * kept from an earlier view stays if the new view lacks that interface.
	 */
	public final void setView(View view) {
		if (view != null) {
			if (view instanceof ProgressListener) {
				this.progressListener = (ProgressListener) view;
			}
			if (view instanceof SpeedListener) {
				this.speedListener = (SpeedListener) view;
			}
			mView = view;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because Android only accepts window features requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Builds the tree background → vertical LinearLayout → container, label, details label.
		// The background gets 16dp padding on every side.
		ProgressHud.setBackground(owner,new HudBackgroundLayout(getContext()));
		ProgressHud.getBackground(owner).setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ProgressHud.getBackground(owner).setPadding(DimensionsUtils.dp2px(this.getContext(), 16),
				DimensionsUtils.dp2px(this.getContext(), 16), DimensionsUtils.dp2px(this.getContext(),
						16), DimensionsUtils.dp2px(this.getContext(), 16));
		ProgressHud.getBackground(owner).setBackgroundColor(Color.TRANSPARENT);
		ProgressHud.setBackgroundLayout(owner,new LinearLayout(this.getContext()));
		ProgressHud.getBackgroundLayout(owner).setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ProgressHud.getBackgroundLayout(owner).setOrientation(LinearLayout.VERTICAL);
		ProgressHud.getBackgroundLayout(owner).setGravity(Gravity.CENTER_HORIZONTAL);
		// custom content view
		ProgressHud.setContainer(owner,new FrameLayout(this.getContext()));
		ProgressHud.getContainer(owner).setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// label
		ProgressHud.setLabelView(owner,new TextView(this.getContext()));
		// The label starts GONE and is shown further down only if a label text was already set at
		// creation. ProgressHud.setLabel after that only changes the text.
		ProgressHud.getLabelView(owner).setVisibility(View.GONE);
		ProgressHud.getLabelView(owner).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ProgressHud.getLabelView(owner).setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the main label gets the 8dp top and bottom margins; the details label uses plain
		// wrap-content params.
		lp.topMargin = DimensionsUtils.dp2px(this.getContext(), 8);
		lp.bottomMargin = DimensionsUtils.dp2px(this.getContext(), 8);

		// details label
		ProgressHud.setDetailsLabelView(owner,new TextView(this.getContext()));
		ProgressHud.getDetailsLabelView(owner).setVisibility(View.GONE);
		ProgressHud.getDetailsLabelView(owner).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		ProgressHud.getDetailsLabelView(owner).setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ProgressHud.getBackground(owner).addView(ProgressHud.getBackgroundLayout(owner));
		ProgressHud.getBackgroundLayout(owner).addView(ProgressHud.getContainer(owner));
		ProgressHud.getBackgroundLayout(owner).addView(ProgressHud.getLabelView(owner), lp);
		ProgressHud.getBackgroundLayout(owner).addView(ProgressHud.getDetailsLabelView(owner), lpd);

		setContentView(ProgressHud.getBackground(owner));
		Window window = this.getWindow();
		// The window itself is transparent, so the HUD's look comes from the background's base
		// colour and corner radius set below.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		WindowManager.LayoutParams lpw = window.getAttributes();
		// The owner's default dim amount is 0, so FLAG_DIM_BEHIND has no visible effect unless it
		// is raised before the first show.
		lpw.dimAmount = ProgressHud.getDimAmount(owner);
		window.setAttributes(lpw);

		// Touches outside never close the HUD, while the back key follows the owner's cancellable
		// setting, which defaults to false.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(ProgressHud.isCancellable(owner));
		ProgressHud.getBackground(owner).setBaseColor(ProgressHud.getWindowColor(owner));
		ProgressHud.getBackground(owner).setCornerRadius(ProgressHud.getCornerRadius(owner));

		// container
		ViewGroup.LayoutParams lpc = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the view held at creation is added. A later setStyle call replaces mView but never
		// reaches this container, because onCreate does not run again.
		ProgressHud.getContainer(owner).addView(mView,lpc);

		if (this.progressListener != null) {
			this.progressListener.setMax(ProgressHud.getMaxProgress(owner));
		}

		if (this.speedListener != null) {
			// For the spinner, the speed sets the frame delay. With the owner's default of 1 the
			// spinner keeps its 83 ms delay.
			this.speedListener.setSpeed(ProgressHud.getAnimateSpeed(owner));
		}

		if (ProgressHud.getLabel(owner) != null) {
			ProgressHud.getLabelView(owner).setText(ProgressHud.getLabel(owner));
			ProgressHud.getLabelView(owner).setVisibility(View.VISIBLE);
		}
		if (ProgressHud.getDetailsLabel(owner) != null) {
			ProgressHud.getDetailsLabelView(owner).setText(ProgressHud.getDetailsLabel(owner));
			ProgressHud.getDetailsLabelView(owner).setVisibility(View.VISIBLE);
		}
	}
}
