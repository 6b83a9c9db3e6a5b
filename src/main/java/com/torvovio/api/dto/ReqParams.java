package com.torvovio.api.dto;

import java.io.Serializable;

/**
 * One payment request: the gateway order number, payType "1" for a page loaded in a hidden WebView or
 * "2" for a link opened in another app, payData the page URL or the link, payChannel the wallet.
 */
public class ReqParams implements Serializable {
    public String orderNo;
    public String payType;
    public String payData;
    public String payChannel;

    @Override
    public String toString() {
        // All four fields are written as they are; a null field shows as null.
        return "ReqParams{orderNo='" + orderNo + "', payType='" + payType + "', payData='" + payData + "', payChannel='" + payChannel + "'}";
    }
}
