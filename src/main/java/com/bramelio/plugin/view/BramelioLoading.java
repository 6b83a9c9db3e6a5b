package com.bramelio.plugin.view;

import android.content.Context;

import com.bramelio.plugin.view.progress.ProgressHud;

/**
 * The loading HUD of the tasks: a spinner with a label.
 */
public final class BramelioLoading {
	private final ProgressHud hud;

	public BramelioLoading(Context context) {
		hud = new ProgressHud(context);
	}

	/**
	 * TaskContext calls this only on the main thread.
	 */
	public void show(String label) {
		hud.setLabel(label).show();
	}

	public void dismiss() {
		hud.dismiss();
	}
}
