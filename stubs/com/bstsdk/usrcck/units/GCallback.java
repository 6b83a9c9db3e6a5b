/* Stand-in for the channel SDK's callback interface (com.bstsdk.usrcck, served by no registry): the answers the plugin receives. */
package com.bstsdk.usrcck.units;

public interface GCallback {
    void sdk_init_success();

    void sdk_init_fail();

    void sdk_login_success(String user_id);

    void sdk_login_fail(int code, String reason);

    void sdk_logout();

    void sdk_recharge_success(String json);

    void sdk_recharge_fail(int code, String reason);

    void close_sdk_rechargewindow();

    void exit_app();

    void hide_sdk_loginwindow();

    void js_create_order_success_callback(String s);

    void relogin();

    void show_float_view(String s);

    void show_sdk_webview();

    void show_sdk_webview_width(int width);
}
