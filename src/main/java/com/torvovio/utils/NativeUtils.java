package com.torvovio.utils;

import com.torvovio.core.SDKConfig;
import com.torvovio.mixin.support.AppUtils;
import com.torvovio.utils.log.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Keys and gateway URLs of the payment SDK. Its native library is not in the tree: the values come
 * from the setting assets/torvovio.properties, which names them by key (PRIVATE_KEY, PUBLIC_KEY,
 * and ENV_SERVER_QUERY_URL and the like for each gateway environment). nativeFlag is 1 once the
 * setting is read.
 */
public class NativeUtils {

    public static int nativeFlag = 0;

    private static Properties settings;

    public static String a() {
        return getContent("PRIVATE_KEY");
    }

    public static String b() {
        return getContent("PUBLIC_KEY");
    }

    public static String getQueryUrl() {
        // e.g. a serverEnv of "PROD" looks up PROD_SERVER_QUERY_URL.
        return getContent(SDKConfig.serverEnv + "_SERVER_QUERY_URL");
    }

    /**
     * synchronized so the file is read only once, whichever thread asks first.
     */
    public static synchronized String getContent(String key) {
        if (settings == null) {
            Properties properties = new Properties();
            try (InputStream in = AppUtils.getApp().getAssets().open("torvovio.properties")) {
                properties.load(in);
                nativeFlag = 1;
            } catch (Exception e) {
                Logger.error("读取配置失败：", e);
            }
            // Set even after a failed read, so the file is not tried again, every key then gives
            // null and nativeFlag stays 0.
            settings = properties;
        }
        // null for a key the file does not hold.
        return settings.getProperty(key);
    }
}
