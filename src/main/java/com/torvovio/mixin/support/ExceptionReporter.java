/*
 * Sends an exception report for a trade to the server on a new thread, so the caller returns at
 * once. An info JSON holding type, stack trace and extra text is wrapped in a request with device
 * fields and the order number. It is salted, signed and encrypted through PayStrategy's static
 * helpers, then posted up to SDKConfig.queryTimes times until resp_code is SUCCESS. Errors while
 * building the request are logged, and sending goes ahead anyway.
 */
package com.torvovio.mixin.support;

import android.os.Build;
import android.util.Log;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.ExceptionType;
import com.torvovio.mixin.crypto.AesCipher;
import com.torvovio.mixin.crypto.Sm4Cipher;
import com.torvovio.mixin.http.ApiResponse;
import com.torvovio.mixin.http.HttpUtil;
import com.torvovio.mixin.query.PayStrategy;
import com.torvovio.utils.NativeUtils;
import com.torvovio.utils.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionReporter {

    /**
     * An interrupt ends the wait early and is only logged, so callers carry on as if the delay had
     * finished.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        }catch (InterruptedException e) {
            Logger.warn("延迟时间方法异常");
        }
    }

    /**
     * exceptionType must not be null because getExceptionType is called unconditionally; such a
     * failure happens inside the new thread, not in the caller.
     */
    public static void reportException(final String tradeId, final ExceptionType exceptionType, final Exception e, final String otherInfoParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    info.put("exceptionType", exceptionType.getExceptionType());
                    // A null exception omits exceptionInfo, and a null or empty otherInfoParam
                    // omits otherInfo.
                    if(e != null) {
                        info.put("exceptionInfo", Log.getStackTraceString(e));
                    }
                    if(!StringUtils.isEmpty(otherInfoParam)) {
                        info.put("otherInfo", otherInfoParam);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.infoFormat("exceptionInfo:%s", info.toString());
                // The info object is serialized once, and that same string is sent and later
                // logged on success.
                String exceptionInfo = info.toString();

                String orderNo = tradeId;

                Logger.debug("", orderNo);
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("pluginVersion", "1.0.3");
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("");
                    String dateStr = dateFormat.format(date);
                    jsonObject.put("timestamp", dateStr);
                    jsonObject.put("OSType", "Android");
                    jsonObject.put("method", "trade.app.exception");
                    jsonObject.put("deviceName", Build.MANUFACTURER + "|" + Build.MODEL);
                    jsonObject.put("deviceInfo", Build.VERSION.RELEASE);
                    jsonObject.put("exceptionInfo", exceptionInfo);
                    jsonObject.put("orderNo", orderNo);
                    jsonObject.put("version", "1.0.0");
                }catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error("", e.getMessage());
                }
                Logger.debug("", jsonObject.toString());

                // 生成随机盐
                String salt = "";
                // Salt selection matches the query task: "1" uses the AES helper, "2" the SM4
                // helper, otherwise the empty literal.
                if("1".equals(SDKConfig.signType)) {
                    salt = AesCipher.generateRandomHex();
                }else if("2".equals(SDKConfig.signType)) {
                    salt = Sm4Cipher.generateRandomHex();
                }
                // Starting from an empty map means a buildHeaders failure still lets the request
                // go out without headers; encryptStr likewise stays empty if encryption fails.
                Map<String, String> headers = new HashMap<>();
                try {
                    headers = PayStrategy.buildHeaders(jsonObject, salt);
                }catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("", e.getMessage());
                }


                String encryptStr = "";
                try {
                    encryptStr = PayStrategy.encryptRequest(jsonObject, salt);
                }catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("", e.getMessage());
                }

                for(int i = 0; i < SDKConfig.queryTimes; i++) {
                    int nativeFlag = NativeUtils.nativeFlag;
                    Logger.debug("", SDKConfig.serverEnv);

                    // The URL is resolved again on every pass from serverEnv plus a suffix, e.g.
                    // "PRODUCT" gives the key "PRODUCT_SERVER_EXCEPTION_URL". An environment
                    // switch made by the query task therefore applies here too.
                    String url = NativeUtils.getContent(SDKConfig.serverEnv + "_SERVER_EXCEPTION_URL");

                    // 发送异常信息
                    ApiResponse response = HttpUtil.postRequest(url, headers, encryptStr);

                    String print = new String(response.body);
                    Logger.debug("", print);
                    String logText = new String(response.body);
                    Logger.debug("", logText);

                    // A nonzero code, a blank decrypted body or a non-SUCCESS resp_code each wait
                    // 500 ms and retry; a JSON parse error is logged and the loop moves on without
                    // waiting.
                    if(response.code != 0) {
                        sleep(500);
                        continue;
                    }

                    String json = PayStrategy.decryptResponse(response);

                    if(StringUtils.isBlank(json)) {
                        sleep(500);
                        continue;
                    }

                    try {
                        JSONObject result = new JSONObject(json);
                        String resultCode = result.getString("resp_code");
                        String errorMsg = result.getString("resp_msg");
                        // 判断异常信息是否上报成功
                        if("SUCCESS".equals(resultCode)) {
                            Logger.infoFormat("异常信息上报成功：%s", exceptionInfo);
                            // Returning ends the thread; if every attempt fails, the thread just
                            // ends after the loop without reporting.
                            return;
                        }else {
                            sleep(500);
                            Logger.info("" + resultCode + "，errorMsg:" + errorMsg);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Logger.error("", e.getMessage());
                    }

                }

            }
        }).start();
    }

}
