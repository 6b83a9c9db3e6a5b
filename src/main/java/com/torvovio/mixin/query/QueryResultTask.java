/*
 * Queries the server for the payment result of one trade id and turns the answer into a
 * TaskMessage. A JSON request carries the order number and version. It gets a random salt chosen
 * by SDKConfig.signType, and its headers and encrypted body are built once through the PayStrategy
 * helpers. The same request is then posted up to SDKConfig.queryTimes times, waiting 500 ms after
 * each miss. When the host is unreachable, the code flips the static SDKConfig.serverEnv between
 * primary and backup, which every later caller also sees.
 */
package com.torvovio.mixin.query;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.crypto.AesCipher;
import com.torvovio.mixin.crypto.Sm4Cipher;
import com.torvovio.mixin.http.ApiResponse;
import com.torvovio.mixin.http.HttpUtil;
import com.torvovio.mixin.support.StringUtils;
import com.torvovio.utils.NativeUtils;
import com.torvovio.utils.log.Logger;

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
 * 支付结果查询
 */
public class QueryResultTask extends PayStrategy {

    /**
     * Tags this strategy with FunctionType.QUERY_RESULT in the superclass.
     */
    public QueryResultTask() {
        super(FunctionType.QUERY_RESULT);
    }

    @Override
    public TaskMessage execute(String... params) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Exactly one parameter, the trade id, is accepted; a null array or any other count
        // returns a parameter error before any network call.
        if(params == null || params.length != 1) {
            return buildParamError("");
        }

        String tradeId = params[0];
        Logger.debug("", tradeId);
        JSONObject jsonObject = createRequestJson();
        jsonObject.put("orderNo", tradeId);
        jsonObject.put("version", "1.0.0");
        Logger.debug("", jsonObject.toString());

        // 生成随机盐
        String salt = "";
        // Signature type "1" takes the salt from the AES helper and "2" from the SM4 helper; any
        // other value leaves the salt as the empty literal.
        if("1".equals(SDKConfig.signType)) {
            salt = AesCipher.generateRandomHex();
        }else if("2".equals(SDKConfig.signType)) {
            salt = Sm4Cipher.generateRandomHex();
        }
        // Headers and body share one salt and are built before the loop, so every attempt resends
        // identical bytes.
        Map<String, String> headers = buildHeaders(jsonObject,salt);
        String requestBody = encryptRequest(jsonObject, salt);

        // With queryTimes zero or negative, no request is sent and the method falls through to the
        // UNKNOWN result.
        for(int i = 0; i < SDKConfig.queryTimes; i++) {
            ApiResponse response = HttpUtil.postRequest(NativeUtils.getQueryUrl(), headers, requestBody);
            if(response.code != 0) {
                // Failover happens only on a nonzero transport code with an unreachable host.
                // PRODUCT swaps with PRODUCT_BACKUP, PRE_RELEASE swaps with PRE_RELEASE_BACKUP,
                // and any other value resets to PRODUCT. The query URL is read again on the next
                // pass.
                if(!HttpUtil.isHostReachable(NativeUtils.getQueryUrl())) {
                    if("PRODUCT".equals(SDKConfig.serverEnv)) {
                        //  用备用环境发起请求
                        SDKConfig.setServerEnv("PRODUCT_BACKUP");
                    }else if("PRODUCT_BACKUP".equals(SDKConfig.serverEnv)) {
                        //  用生产环境发起请求
                        SDKConfig.setServerEnv("PRODUCT");
                    }else if("PRE_RELEASE".equals(SDKConfig.serverEnv)) {
                        //  用备用环境发起请求
                        SDKConfig.setServerEnv("PRE_RELEASE_BACKUP");
                    }else if("PRE_RELEASE_BACKUP".equals(SDKConfig.serverEnv)) {
                        //  用预发布环境发起请求
                        SDKConfig.setServerEnv("PRE_RELEASE");
                    }else{
                        SDKConfig.setServerEnv("PRODUCT");
                    }
                }
            }
            // The body is decoded with the platform default charset and logged even when the call
            // failed.
            String print = new String(response.body);
            Logger.debug("", print);
            String logText = new String(response.body);
            Logger.debug("", logText);
            if(response.code != 0) {
                delay(500);
                continue;
            }


            String json = decryptResponse(response);
            if(StringUtils.isBlank(json)) {
                delay(500);
                continue;
            }

            JSONObject result = new JSONObject(json);
            // getString throws JSONException when a key is absent, which leaves execute at once
            // instead of retrying.
            String resultCode = result.getString("resp_code");
            String resultMsg = result.getString("resp_msg");
            // 判断业务是否响应成功
            if("SUCCESS".equals(resultCode)) {
                String data = result.getString("resp_data");
                JSONObject dataJson = new JSONObject(data);
                String tradeStatus = dataJson.getString("trade_status");
                // 判断交易是否成功
                if(ServerTradeStatus.SUCCESS.getCode().equals(tradeStatus)) {
                    TaskStatus taskStatus = TaskStatus.SUCCESS;
                    // The raw resp_data string is passed on unparsed as the result payload.
                    return buildResult(taskStatus, taskStatus.getTaskCode(), taskStatus.getTaskMsg(),data);
                }else {
                    Logger.info("" + resultCode + "，respMsg:" + resultMsg + "，tradeStatus:" + tradeStatus);
                    delay(500);
                }
            }else{
                delay(500);
                Logger.info("" + resultCode + "，respMsg:" + resultMsg);
            }
        }

        String msg = "未查询到支付结果";
        // msg is a fixed non-blank text, so it becomes the task message.
        String taskMsg = StringUtils.isBlank(msg) ? TaskStatus.UNKNOWN.getTaskMsg() : msg;
        TaskStatus taskStatus = TaskStatus.UNKNOWN;
        return buildResult(taskStatus, taskStatus.getTaskCode(), taskMsg,null);
    }

}
