/*
 * Holds one PermissionList, created when the class is initialized, in a private static field.
 */
package com.bramelio.plugin.core.permission;

final class PermissionHolder {

	private static final PermissionList defaultPermissions = new PermissionList();
	
}
