/*
 * Configures and shows a progress HUD built on a HudDialog. The setters store values in fields and
 * return this so calls can be chained. HudDialog reads those fields through the static accessors
 * when it is first created. HudDialog also creates the label, container and background views and
 * stores them here through the same accessors, which lets setLabel update a dialog that is already
 * showing.
 */
package com.bramelio.plugin.view.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgressHud {
	private static final int WRAP_CONTENT = -2;
	private static final int MATCH_PARENT = -1;
	private Context mContext;
	private HudDialog mProgressDialog;
	private String mLabel;
	private String mDetailsLabel;
	private float mDimAmount;
	private int mWindowColor;
	private int mAnimateSpeed;
	private float mCornerRadius;
	private boolean mIsAutoDismiss;
	private int mMaxProgress;
	private boolean mCancellable;
	private TextView labelView;
	private TextView detailsLabelView;
	private FrameLayout container;
	private HudBackgroundLayout background;
	private LinearLayout backgroundLayout;

	public ProgressHud(Context context) {
		mContext = context;
		// The dialog has to exist before setStyle below, because setStyle hands the new indicator
		// view to it.
		mProgressDialog = new HudDialog(this, context);
		mDimAmount = 0;
		mWindowColor = Color.parseColor("#b1000000");
		mAnimateSpeed = 1;
		mCornerRadius = 10;
		mIsAutoDismiss = true;
		// Needs mContext already set, because each indicator view is built with it. The spinner is
		// the default style.
		setStyle(HudStyle.SPIN_INDETERMINATE);
	}

	/**
	 * Show dialog.
	 * @return A ProgressHud instance.
	 */
	public ProgressHud show() {
		// The dialog's onCreate runs on the first show, so the dim amount, cancellable flag,
		// colour and labels must be set before this call.
		if (!isShowing()) {
			mProgressDialog.show();
		}
		return this;
	}

	/**
	 * <p>
	 * Dismiss loading.
	 * </p>
	 */
	public void dismiss() {
		// mProgressDialog is assigned in the constructor, so the null check only guards the
		// showing check.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * <p>
	 * If currently showing.
	 * </p>
	 * @return True if the dialog is currently showing.
	 */
	public boolean isShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	/**
	 * Specifies whether the dialog is cancellable or not. Default is false.
	 * @param cancellable Default - false
	 * @return A ProgressHud instance.
	 */
	public ProgressHud setCancellable(boolean cancellable) {
		// Takes effect only if set before the first show, because HudDialog applies it to the
		// dialog once, in onCreate.
		mCancellable = cancellable;
		return this;
	}


	/**
	 * <p>
	 * Sets label.
	 * </p>
	 * @param text Display label
	 * @return A ProgressHud instance
	 */
	public ProgressHud setLabel(String text) {
		mLabel = text;
		// Before the first show labelView is still null, so the text is only stored for onCreate
		// to apply.
		if (labelView != null) {
			labelView.setText(text);
		}
		return this;
	}
	/**
	 * Selects the built-in indicator view shown by the dialog.
	 * @param hudStyle The indicator style.
	 * 
	 * @return A ProgressHud instance.
	 */
	public ProgressHud setStyle(HudStyle hudStyle) {
		View view = null;

		// Each case builds a new view with mContext and does not reuse an earlier one. The view
		// only reaches the screen if this is called before the first show.
		switch (hudStyle) {

		case SPIN_INDETERMINATE:
			view = new SpinnerImageView(mContext);

			break;
		case PIE_DETERMINATE:
			view = new PieProgressView(mContext);

			break;
		case ANNULAR_DETERMINATE:
			view = new ArcProgressView(mContext);
			break;
		case BAR_DETERMINATE:
			view = new BarProgressView(mContext);
			break;

		}
		mProgressDialog.setView(view);

		return this;

	}
	/**
	 * These static accessor pairs let HudDialog read the settings and store the views it creates
	 * into this object's private fields.
	 */
	public static void setBackground(ProgressHud obj,HudBackgroundLayout back) {
		obj.background = back;
	}
	public static HudBackgroundLayout getBackground(ProgressHud obj) {
		return obj.background;
	}
	public static void setBackgroundLayout(ProgressHud obj,LinearLayout backgroundLayout) {
		obj.backgroundLayout = backgroundLayout;
	}
	public static LinearLayout getBackgroundLayout(ProgressHud obj) {
		return obj.backgroundLayout;
	}
	public static void setContainer(ProgressHud obj,FrameLayout container) {
		obj.container = container;
	}
	public static FrameLayout getContainer(ProgressHud obj) {
		return obj.container;
	}
	public static void setLabelView(ProgressHud obj,TextView labelView) {
		obj.labelView = labelView;
	}
	public static TextView getLabelView(ProgressHud obj) {
		return obj.labelView;
	}
	public static void setDetailsLabelView(ProgressHud obj,TextView detailsLabelView) {
		obj.detailsLabelView = detailsLabelView;
	}
	public static TextView getDetailsLabelView(ProgressHud obj) {
		return obj.detailsLabelView;
	}
	public static String getLabel(ProgressHud obj) {
		return obj.mLabel;
	}
	public static String getDetailsLabel(ProgressHud obj) {
		return obj.mDetailsLabel;
	}

	public static int getAnimateSpeed(ProgressHud obj) {
		return obj.mAnimateSpeed;
	}
	public static int getMaxProgress(ProgressHud obj) {
		return obj.mMaxProgress;
	}
	public static float getCornerRadius(ProgressHud obj) {
		return obj.mCornerRadius;
	}
	public static int getWindowColor(ProgressHud obj) {
		return obj.mWindowColor;
	}
	public static boolean isCancellable(ProgressHud obj) {
		return obj.mCancellable;
	}
	public static float getDimAmount(ProgressHud obj) {
		return obj.mDimAmount;
	}
}
