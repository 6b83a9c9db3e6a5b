/*
 * Base of the gateway functions. Subclasses build a request with createRequestJson, sign and
 * encrypt it with buildHeaders and encryptRequest under one random key, post it, and read the
 * answer with decryptResponse. Outcomes become a TaskMessage through buildResult or
 * buildParamError. Each static step reads SDKConfig.signType when called, so all steps of one
 * request must see the same value, or headers, body and decryption follow different schemes.
 */
package com.torvovio.mixin.query;

import android.os.Build;
import android.util.Base64;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.crypto.AesCipher;
import com.torvovio.mixin.crypto.KeyEncoding;
import com.torvovio.mixin.crypto.RsaCipher;
import com.torvovio.mixin.crypto.Sm4Cipher;
import com.torvovio.mixin.http.ApiResponse;
import com.torvovio.mixin.support.StringUtils;
import com.torvovio.utils.log.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gateway function: builds the signed, encrypted request, and reads the gateway's encrypted
 * answer. The header, encryption and decryption steps serve ExceptionReporter too.
 */
public abstract class PayStrategy {

    /**
     * Supplies the method name that createRequestJson writes into every request.
     */
    public final FunctionType functionType;

    protected PayStrategy(FunctionType functionType) {
        this.functionType = functionType;
    }

    public abstract TaskMessage execute(String... params) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;

    public JSONObject createRequestJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pluginVersion", "1.0.3");
        // Local time when the request object is built, 14 digits down to the second; each call
        // makes a fresh object and timestamp.
        jsonObject.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        jsonObject.put("OSType", "Android");
        jsonObject.put("method", functionType.getMethod());
        jsonObject.put("deviceName", Build.MANUFACTURER + "|" + Build.MODEL);
        jsonObject.put("deviceInfo", Build.VERSION.RELEASE);
        return jsonObject;
    }

    public static Map<String, String> buildHeaders(JSONObject jsonObject, String salt) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Map<String, String> headers = new HashMap<>();
        // For a signType other than "1" or "2" no header is set and the map comes back empty.
        if("1".equals(SDKConfig.signType)) {
            // 公钥加密
            byte[] nonceStrByte = RsaCipher.encrypt(salt.getBytes(), false);
            // 私钥签名
            byte[] signStrByte = RsaCipher.sign(jsonObject.toString().getBytes(Charset.defaultCharset()), false);
            // NO_WRAP keeps the Base64 on one line, with no line breaks inside the header value.
            headers.put("nonceStr", Base64.encodeToString(nonceStrByte, Base64.NO_WRAP));
            headers.put("signature", Base64.encodeToString(signStrByte, Base64.NO_WRAP));
        }else if("2".equals(SDKConfig.signType)) {
            headers.put("nonceStr", KeyEncoding.encodeNonce(salt));
            headers.put("signature", KeyEncoding.hashContent(jsonObject.toString()));
        }
        return headers;
    }

    /**
     * AesCipher takes data then key, but Sm4Cipher takes key then data; decryptResponse keeps the
     * same order. Any other signType gives "".
     */
    public static String encryptRequest(JSONObject jsonObject, String salt) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encryptStr = "";
        if("1".equals(SDKConfig.signType)) {
            encryptStr = AesCipher.encrypt(jsonObject.toString(), salt);
        }else if("2".equals(SDKConfig.signType)) {
            encryptStr = Sm4Cipher.encrypt(salt, jsonObject.toString());
        }
        return encryptStr;
    }

    /**
     * The plain answer, or "" where it cannot be read; an answer without nonceStr is plain text.
     */
    public static String decryptResponse(ApiResponse response) {
        byte[] body = response.body;
        String json;
        // With no body the result is "", which OrderStrategy treats as a failed attempt.
        if(body == null) {
            json = "";
        }else {
            String resStr = new String(body);
            String nonceStr = response.headers.get("nonceStr");
            if(!StringUtils.isBlank(nonceStr)) {
                try {
                    if("1".equals(SDKConfig.signType)) {
                        //  使用私钥解密随机秘钥
                        byte[] nonceStrBuff = Base64.decode(nonceStr.getBytes(), Base64.NO_WRAP);
                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.DECRYPT_MODE, RsaCipher.privateKey);
                        byte[] decryptBuff = cipher.doFinal(nonceStrBuff);
                        String decryptKey = new String(decryptBuff);
                        //  使用随机秘钥解密数据
                        String decryptStr = AesCipher.decrypt(resStr, decryptKey);
                        Logger.info("" + decryptStr);
                        json = decryptStr;
                    }else if("2".equals(SDKConfig.signType)) {
                        // For "2" the key is only Base64-encoded, so decoding it yields the SM4
                        // key directly.
                        String nonceStrDecoded = KeyEncoding.decodeNonce(nonceStr);
                        String decryptStr = Sm4Cipher.decrypt(nonceStrDecoded, resStr);
                        Logger.info("" + decryptStr);
                        json = decryptStr;
                    }else{
                        json = "";
                    }
                }catch (Exception e) {
                    Logger.info("" + resStr);
                    Logger.info("" + e.getMessage());
                    json = "";
                }
            }else{
                json = resStr;
            }
        }
        return json;
    }

    public void delay(int millis) {
        try {
            // An interruption ends the sleep early and is only logged; the caller goes on with its
            // next step.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Logger.warn("延迟时间方法异常");
        }
    }

    public TaskMessage buildResult(TaskStatus taskStatus, String code, String msg, String data) {
        return new TaskMessage(taskStatus, code, msg, data);
    }

    public TaskMessage buildParamError(String msg) {
        TaskStatus taskStatus = TaskStatus.FAIL;
        // A blank message is replaced by the default parameter-error text; the code is FAIL's code
        // and the data is null.
        return buildResult(taskStatus, taskStatus.getTaskCode(), StringUtils.isBlank(msg) ? "任务参数错误" : msg, null);
    }
}
