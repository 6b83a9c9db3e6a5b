/*
 * Holds the permission names INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE, added in the
 * constructor. SingletonHolder creates one shared instance when the holder class is first used.
 */
package com.torvovio.mixin.support;

import java.util.ArrayList;

/**
 * 权限管理类
 */
public class PermissionConfig {

    public ArrayList<String> permissions = new ArrayList<>();

    public PermissionConfig() {
        //  添加权限
        this.permissions.add("android.permission.INTERNET");
        this.permissions.add("android.permission.ACCESS_NETWORK_STATE");
        this.permissions.add("android.permission.ACCESS_WIFI_STATE");
    }

    public static class SingletonHolder {
        public static final PermissionConfig instance = new PermissionConfig();
    }
}
