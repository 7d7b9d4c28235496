// Stand-in for Huawei's HMS billing: the result of a finished payment.
package com.huawei.hms.support.api.pay;

/**
 * Huawei's PayResultInfo carries return code, order id and sign; this stub has none.
 */
public class PayResultInfo {
}
