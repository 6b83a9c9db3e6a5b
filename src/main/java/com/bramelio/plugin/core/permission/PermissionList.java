/*
 * Keeps Android permission names in a list that each new instance seeds with three network-related
 * permissions, alongside a second list that starts empty.
 */
package com.bramelio.plugin.core.permission;

import java.util.ArrayList;

public final class PermissionList { // 应用程序访问控制列表
	private ArrayList permissions;
	private ArrayList cache;

	public PermissionList() {
		permissions = new ArrayList();
		cache = new ArrayList();
		permissions.add("android.permission.INTERNET");  //允许程序打开网络接口
		permissions.add("android.permission.ACCESS_NETWORK_STATE");  //允许程序访问有关GSM网络信息
		permissions.add("android.permission.ACCESS_WIFI_STATE");  //允许程序访问WiFi网络状态单信息
	}
}
