/*
 * Stand-in for the channel SDK's entry point (com.bstsdk.usrcck, a sign-in and billing service that no registry
 * serves): the members the channel plugins call. It answers init and login through the GCallback (login makes a
 * user id and keeps it until logout or an account change), logout likewise, and a recharge as unpaid unless a
 * test has called markNextRechargePaid(); userSwitchesAccount() plays the user's account switch. It records the
 * role reports, orders and hooks it receives.
 */
package com.bstsdk.usrcck;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.BstLog;
import com.bstsdk.usrcck.units.GCallback;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BstSDKManager {
    private static final BstSDKManager INSTANCE = new BstSDKManager();

    /** The hooks received, by name, in order. */
    public final List<String> hooks = new CopyOnWriteArrayList<>();
    public final List<GameRoleData> roles = new CopyOnWriteArrayList<>();
    public final List<OrderInfo> orders = new CopyOnWriteArrayList<>();

    private GCallback callback;
    private String userId;
    private boolean nextRechargePaid;

    private BstSDKManager() {
    }

    public static BstSDKManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next recharge is paid (recharges are unpaid otherwise). */
    public synchronized void markNextRechargePaid() {
        nextRechargePaid = true;
    }

    /** Test hook: the user asks in the SDK's own screen to switch account, which the SDK answers with relogin. */
    public void userSwitchesAccount() {
        answer(() -> callback.relogin());
    }

    public void init(Activity activity, GCallback callback) {
        this.callback = callback;
        hook("init");
        answer(() -> {
            if (activity == null) callback.sdk_init_fail();
            else callback.sdk_init_success();
        });
    }

    public void SdkShowLogin() {
        hook("SdkShowLogin");
        if (userId == null) userId = "bst" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String id = userId;
        answer(() -> callback.sdk_login_success(id));
    }

    public void SdkLogout() {
        hook("SdkLogout");
        userId = null;
        answer(() -> callback.sdk_logout());
    }

    public void SdkChangeAccount() {
        hook("SdkChangeAccount");
        userId = null;
    }

    public void SdkUploadGameRoleInfo(GameRoleData role) {
        hook("SdkUploadGameRoleInfo");
        roles.add(role);
    }

    public void SdkShowRecharge(GameRoleData role, OrderInfo order, String timestamp, String sign) {
        hook("SdkShowRecharge");
        orders.add(order);
        boolean paid;
        synchronized (this) {
            paid = nextRechargePaid;
            nextRechargePaid = false;
        }
        if (paid) {
            String json = "{\"cpOrderID\":\"" + order.cpOrderID + "\",\"amount\":" + order.amount + ",\"userId\":\"" + userId + "\"}";
            answer(() -> callback.sdk_recharge_success(json));
        } else {
            answer(() -> callback.sdk_recharge_fail(2, "recharge not paid"));
        }
    }

    public void onStart() { hook("onStart"); }

    public void onPause() { hook("onPause"); }

    public void onResume() { hook("onResume"); }

    public void onStop() { hook("onStop"); }

    public void onDestroy() { hook("onDestroy"); }

    public void onRestart() { hook("onRestart"); }

    public void onNewIntent(Intent intent) { hook("onNewIntent"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { hook("onActivityResult"); }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        hook("onRequestPermissionsResult");
    }

    public void onConfigurationChanged(Application application, Configuration config) { hook("onConfigurationChanged"); }

    public void onAppCreate(Application application) { hook("onAppCreate"); }

    public void onTerminate(Application application) { hook("onTerminate"); }

    public void attachBaseContext(Application application, Context context) { hook("attachBaseContext"); }

    private void hook(String name) {
        BstLog.d(name);
        hooks.add(name);
    }

    /** Answers on the main thread, as the SDK's screens do. */
    private void answer(Runnable answer) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(answer);
    }
}
