/*
 * Places an order with the gateway. The request is built from the order number and pay channel,
 * then signed and encrypted once. It is posted up to SDKConfig.queryTimes times until an answer
 * can be decrypted, and the gateway's resp_code is mapped to SUCCESS or FAIL.
 */
package com.torvovio.mixin.query;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.crypto.AesCipher;
import com.torvovio.mixin.crypto.Sm4Cipher;
import com.torvovio.mixin.http.ApiResponse;
import com.torvovio.mixin.http.HttpUtil;
import com.torvovio.mixin.support.StringUtils;
import com.torvovio.utils.NativeUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：params are the order number and the pay channel
 */
public class OrderStrategy extends PayStrategy {

    public OrderStrategy() {
        super(FunctionType.ORDER);
    }

    @Override
    public TaskMessage execute(String... params) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Exactly two params, order number then channel; anything else returns FAIL without a
        // network call.
        if(params == null || params.length != 2) {
            return buildParamError("");
        }
        JSONObject jsonObject = createRequestJson();
        jsonObject.put("orderNo", params[0]);
        jsonObject.put("payChannel", params[1]);
        jsonObject.put("version", "1.0.0");
        // Any signType other than "1" gets an SM4 key.
        String salt = "1".equals(SDKConfig.signType) ? AesCipher.generateRandomHex() : Sm4Cipher.generateRandomHex();
        // Headers and body are built once, after every field is set, and reused on each attempt,
        // so retries resend the same timestamp, key and signature.
        Map<String, String> headers = buildHeaders(jsonObject, salt);
        String requestBody = encryptRequest(jsonObject, salt);
        String url = NativeUtils.getContent(SDKConfig.serverEnv + "_SERVER_ORDER_URL");
        for(int i = 0; i < SDKConfig.queryTimes; i++) {
            ApiResponse response = HttpUtil.postRequest(url, headers, requestBody);
            // A non-zero response code and an answer that cannot be decrypted both count as failed
            // attempts: wait 500 ms and post again. With queryTimes 5 that is at most 5 posts and
            // 2.5 s of waiting, since the last failed attempt waits too.
            String json = response.code == 0 ? decryptResponse(response) : "";
            if(StringUtils.isBlank(json)) {
                delay(500);
                continue;
            }
            JSONObject result = new JSONObject(json);
            // Only resp_code "SUCCESS" is success. getString throws JSONException if resp_code or
            // resp_msg is absent, and PayTask turns that into FAIL; resp_data is optional and
            // becomes "" when absent.
            TaskStatus taskStatus = "SUCCESS".equals(result.getString("resp_code")) ? TaskStatus.SUCCESS : TaskStatus.FAIL;
            return buildResult(taskStatus, result.getString("resp_code"), result.getString("resp_msg"), result.optString("resp_data"));
        }
        // Reached when every attempt failed, and at once when queryTimes is 0.
        TaskStatus taskStatus = TaskStatus.FAIL;
        return buildResult(taskStatus, taskStatus.getTaskCode(), taskStatus.getTaskMsg(), null);
    }
}
