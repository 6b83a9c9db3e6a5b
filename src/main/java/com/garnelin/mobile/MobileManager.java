/*
 * Lazily creates one shared instance and forwards each getter straight to a static load method on
 * MobileController, returning its string unchanged; getAaId and getVaId let a RemoteException from
 * their loaders reach the caller.
 */
package com.garnelin.mobile;

import android.os.RemoteException;

import com.plugin.mobile.controllers.MobileController;

/**
 * 手机信息获取类
 *
 * @deprecated 不建议使用本类
 */
@Deprecated
public class MobileManager {

    /**
     * Volatile so a thread that sees a non-null value in the unlocked first check also sees a
     * fully constructed object.
     */
    private static volatile MobileManager instance;

    private MobileManager() {
    }

    public static MobileManager getInstance() {
        if (instance == null) {
            synchronized (MobileManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance before this one acquired it.
                if (instance == null) {
                    instance = new MobileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取aaid
     */
    public String getAaId() throws RemoteException {
        return MobileController.loadAaId();
    }

    /**
     * android ID
     */
    public String getAndroidId() {
        return MobileController.loadAndroidId();
    }

    /**
     * 获取手机的IMEI码
     */
    public String getImei() {
        return MobileController.loadImei();
    }

    /**
     * 获取手机的型号
     */
    public String getModel() {
        return MobileController.loadDeviceModel();
    }

    /**
     * 获取oaid
     */
    public String getUdId() {
        // Returns the result of loadOaId, whatever the method name suggests.
        return MobileController.loadOaId();
    }

    /**
     * 获取UUID
     */
    public String getUuId() {
        return MobileController.loadUuId();
    }

    /**
     * 获取vaid
     */
    public String getVaId() throws RemoteException {
        return MobileController.loadVaId();
    }
}
