package com.bramelio.plugin.view.progress;

/**
 * A determinate indicator: HudDialog hands it the maximum.
 */
interface ProgressListener {
	void setMax(int max);

	/**
	 * Progress is read against the last max that was set.
	 */
	void setProgress(int progress);
}
