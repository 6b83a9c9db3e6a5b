/*
 * Indicator kinds: one spinning indeterminate style and three determinate ones.
 */
package com.bramelio.plugin.view.progress;

public enum HudStyle {
	SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
}
