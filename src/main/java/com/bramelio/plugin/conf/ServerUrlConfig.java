package com.bramelio.plugin.conf;

import com.plugin.base.utils.MetaDataUtils;
import com.torvovio.mixin.support.AppUtils;

/**
 * Gateway addresses, from the application meta-data BramelioGatewayUrl (orders and polling
 * queries) and BramelioQueryUrl (plain queries).
 */
public final class ServerUrlConfig {

	/**
	 * Both getters read the meta-data on every call, with "" passed as the default, so a changed
	 * value is picked up without restart.
	 */
	public static String getGatewayUrl() {
		return MetaDataUtils.loadMetaData(AppUtils.getApp(), null, "BramelioGatewayUrl", "");
	}

	public static String getQueryUrl() {
		return MetaDataUtils.loadMetaData(AppUtils.getApp(), null, "BramelioQueryUrl", "");
	}
}
