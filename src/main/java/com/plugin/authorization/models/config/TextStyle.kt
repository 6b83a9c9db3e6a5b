/*
 * Text weight options, mapped by Gson from the strings Normal and Bold.
 */
package com.plugin.authorization.models.config

import com.google.gson.annotations.SerializedName

enum class TextStyle {
	@SerializedName("Normal")
	Normal,
	@SerializedName("Bold")
	Bold
}
