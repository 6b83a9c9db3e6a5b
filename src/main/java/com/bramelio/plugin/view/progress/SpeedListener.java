package com.bramelio.plugin.view.progress;

/**
 * An animated indicator: HudDialog hands it the animation speed.
 */
interface SpeedListener {
	/**
	 * Only animated indicators implement this; determinate ones implement ProgressListener
	 * instead.
	 */
	void setSpeed(float speed);
}
