/*
 * One spinner animation tick: it turns the spinner 30 degrees, redraws it, and reposts itself
 * after the frame delay while the spinner is attached.
 */
package com.bramelio.plugin.view.progress;

final class SpinnerTicker implements Runnable {

	final SpinnerImageView spinner;
	
	public SpinnerTicker(SpinnerImageView parent) {
		spinner = parent;
	}
	
	@Override
	 public final void run() {
	     SpinnerImageView.setSpinRotation(spinner, SpinnerImageView.getSpinRotation(spinner) + 30);
	     // Keeps the angle in [0, 360): 330 + 30 = 360 wraps to 0.
	     SpinnerImageView.setSpinRotation(spinner, (SpinnerImageView.getSpinRotation(spinner) < 360.0f ? SpinnerImageView.getSpinRotation(spinner) : SpinnerImageView.getSpinRotation(spinner) - 360.0f));
	     spinner.invalidate();

	     if (SpinnerImageView.isAttached(spinner)) {
	         // Stops the loop once the spinner is detached.
	         spinner.postDelayed(this, SpinnerImageView.getFrameDelay(spinner));
	     }
	 }
}
