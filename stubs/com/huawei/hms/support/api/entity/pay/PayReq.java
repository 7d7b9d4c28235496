// Stand-in for Huawei's HMS billing: a payment request.
package com.huawei.hms.support.api.entity.pay;

/**
 * Carries one payment request's fields as public values.
 */
public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String url;
    public String currency;
    public String country;
    public String urlVer;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
}
