/*
 * Dialog settings holding its size, which defaults to Window in the constructor.
 */
package com.plugin.authorization.models.config

data class DialogConfig(
	val size: DialogSize = DialogSize.Window
)
