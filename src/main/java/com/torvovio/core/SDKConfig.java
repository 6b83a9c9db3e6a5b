package com.torvovio.core;

/**
 * Gateway settings: signType "1" signs with RSA and encrypts with AES, "2" encrypts with SM4;
 * queryTimes bounds the attempts of one request; serverEnv names the gateway environment whose URLs
 * NativeUtils hands out.
 */
public class SDKConfig {
    /**
     * Any value but "1" or "2" leaves the headers empty and the request body "".
     */
    public static String signType = "1";
    /**
     * Each attempt without an answer waits 500 ms, so 5 attempts take at least 2.5 s plus request
     * time.
     */
    public static int queryTimes = 5;
    public static String serverEnv = "PRODUCT";

    public static void setServerEnv(String env) {
        serverEnv = env;
    }
}
