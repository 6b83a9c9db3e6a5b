/*
 * Treaty kinds, each tied to a distinct integer code from 1 to 6.
 */
package com.plugin.authorization.models.config

enum class TreatyType(val code: Int) {
	USER_TREATY(1),
	USER_PRIVACY(2),
	VIRTUAL_CURRENCY(3),
	DATA_SHARING(4),
	USER_INFO_MANIFEST(5),
	UNION_TREATY(6)
}
