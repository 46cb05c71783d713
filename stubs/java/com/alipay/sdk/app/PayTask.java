/*
 * Stand-in for the payment service's client (PayTask). The payment service cannot be had here:
 * pay() always answers unpaid (resultStatus 6001), unless a test's own call to answerPaidForTest
 * makes it answer paid (9000). No key is made for it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Answers in the service's form: resultStatus={…};memo={…};result={…}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
