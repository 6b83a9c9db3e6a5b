/*
 * Sends JSON POST requests over HTTP or HTTPS and probes whether a URL's host port accepts TCP
 * connections. postRequest opens the connection and passes it to configureHttps or
 * configureConnection, which both call setCommonHeaders before postRequest sets the method and
 * connects. It then writes the body, keeps the nonceStr and signature response headers from a 200
 * reply, and reads the body, unzipping it when gzip is declared. Failures come back as an
 * ApiResponse carrying a numeric code and the exception rather than being thrown.
 */
package com.torvovio.mixin.http;

import com.torvovio.core.SDKConfig;
import com.torvovio.mixin.support.StringUtils;
import com.torvovio.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/***
 * http请求工具
 */
public class HttpUtil implements X509TrustManager {

    /**
     * headerFields must be non-null and is read for nonceStr and signature. A null map makes
     * setCommonHeaders throw inside the try, which lands in the generic catch as code 3.
     */
    public static ApiResponse postRequest(String reqUrl, Map headerFields, String reqBody) {
        Logger.log(reqUrl + "");
        Logger.log("请求报文头：" + headerFields);
        Logger.log("请求报文体：" + reqBody);
        HttpURLConnection httpURLConnection = null;
        Map<String, String> headerMap = new HashMap<>();
        byte[] body = new byte[0];
        try {
            URL url = new URL(reqUrl);
            if (url.getProtocol().equalsIgnoreCase("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                httpURLConnection = https;
                configureHttps(https, headerFields);
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                configureConnection(httpURLConnection, headerFields);
            }

            // The method and every request property must be set before connect(), because
            // HttpURLConnection rejects changes once connected. For that reason the configure call
            // comes first.
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.connect();
            // A null or blank body sends nothing, so the request goes out with no payload.
            // Otherwise the text is encoded as UTF-8 to match the Accept-Charset header.
            if (!StringUtils.isBlank(reqBody)) {
                // 获取URLConnection对象对应的输出流
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
                // 发送请求参数即数据
                writer.write(reqBody);
                // flush输出流的缓冲
                writer.flush();
                writer.close();
            }
            if (httpURLConnection.getResponseCode() == 200) {
                // header names are case-insensitive: getHeaderField finds them in any case
                if (httpURLConnection.getHeaderField("nonceStr") != null) {
                    headerMap.put("nonceStr", httpURLConnection.getHeaderField("nonceStr"));
                }
                if (httpURLConnection.getHeaderField("signature") != null) {
                    headerMap.put("signature", httpURLConnection.getHeaderField("signature"));
                }
            } else {
                // For a 404 this logs "404" and returns the empty map and zero-length body. This
                // takes the same constructor as a success, unlike the coded exception cases.
                String statusCode = httpURLConnection.getResponseCode() + "";
                Logger.logFailure("", statusCode);
                // 非200时返回空的响应头和响应体
                return new ApiResponse(headerMap, body);
            }
            Logger.logDetail("", headerMap);
            String contentEncoding = httpURLConnection.getContentEncoding();
            InputStream is = httpURLConnection.getInputStream();
            // Only a Content-Encoding containing "gzip" is unwrapped. Any other encoding is
            // returned as raw bytes.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                is = new GZIPInputStream(httpURLConnection.getInputStream());
            }
            is = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in chunks of up to 1024 bytes until end of stream. For example, a 2500-byte
            // body is read as 1024, 1024, then 452.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            body = baos.toByteArray();
            baos.close();

        } catch (ConnectException e) {
            e.printStackTrace();
            return new ApiResponse(1, e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return new ApiResponse(2, e);
        } catch (MalformedURLException e) {
            Logger.logError("网络地址解析错误:" + e.getMessage());
            e.printStackTrace();
            return new ApiResponse(3, e);
        } catch (IOException e) {
            Logger.logError("网络输出流打开失败:" + e.getMessage());
            e.printStackTrace();
            return new ApiResponse(3, e);
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("" + e.getMessage());
            e.printStackTrace();
            return new ApiResponse(3, e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return new ApiResponse(3, e);
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(3, e);
        } finally {
            // Runs on every return path, including the non-200 and exception returns, so the
            // connection is always released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return new ApiResponse(headerMap, body);

    }

    /**
     * 设置请求相关参数
     */
    public static void setCommonHeaders(HttpURLConnection con, Map headerFields) {
        // 超时处理
        con.setReadTimeout(30000);
        // Both limits are 30 seconds. A read stall past that surfaces in postRequest as
        // SocketTimeoutException with code 2.
        con.setConnectTimeout(30000);
        // 设置通用的请求属性
        con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        con.setRequestProperty("Accept-Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestProperty("Accept-Encoding", "gzip");

        // signType comes from global SDK configuration. The nonceStr and signature values are
        // copied from the caller's map per request.
        con.setRequestProperty("signType", SDKConfig.signType);
        con.setRequestProperty("nonceStr", (String) headerFields.get("nonceStr"));
        con.setRequestProperty("signature", (String) headerFields.get("signature"));


    }

    /**
     * 设置Https相关
     */
    public static void configureHttps(HttpsURLConnection con, Map headerFields) throws KeyManagementException, NoSuchAlgorithmException {
        setCommonHeaders(con, headerFields);
        // 设置SSLSocketFactory
        SSLContext sslcontext = SSLContext.getInstance("SSL");
        // Null key and trust managers make SSLContext use the platform defaults. A new context and
        // socket factory are built on every call.
        sslcontext.init(null, null,
                new SecureRandom());
        con.setSSLSocketFactory(sslcontext.getSocketFactory());
        con.setDoInput(true); // 设置允许输入
        con.setDoOutput(true);// 设置允许输出
        con.setUseCaches(false);// post方式不做缓存
    }

    /**
     * 检测URL对应的主机端口能否连通
     */
    public static boolean isHostReachable(String url) {

        Socket socket = null;
        try {
            URL parsedUrl = new URL(url);
            String host = parsedUrl.getHost();
            int port = parsedUrl.getPort();
            if (port == -1) {
                port = 80;
            }
            socket = new Socket();
            InetAddress ipAddress = InetAddress.getByName(host);
            InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, port);
            // Waits at most 3000 ms. A refused or timed-out connect throws and is reported as
            // false by the catch.
            socket.connect(socketAddress, 3000);
            if (socket.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The socket is closed whether or not the connect succeeded, so a successful probe
            // holds no open connection.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 配置普通HttpURLConnection
     */
    public static void configureConnection(HttpURLConnection con, Map headerFields) {
        setCommonHeaders(con, headerFields);
        con.setDoInput(true); // 设置允许输入
        con.setDoOutput(true);// 设置允许输出
        con.setUseCaches(false);// post方式不做缓存
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Each check is delegated to the default HostnameVerifier, so its result is whatever the
     * default verifier decides for that hostname and session.
     */
    public static HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
