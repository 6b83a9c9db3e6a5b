package com.bramelio.plugin.conf;

import com.plugin.base.utils.MetaDataUtils;
import com.torvovio.mixin.support.AppUtils;

/**
 * The key shared with the gateway (16 characters, AES and signatures), from the application
 * meta-data BramelioKey.
 */
public final class KeyConfig {

	/**
	 * "" is passed as the default for an absent entry, and the meta-data is read on every call.
	 */
	public static String getKey() {
		return MetaDataUtils.loadMetaData(AppUtils.getApp(), null, "BramelioKey", "");
	}
}
