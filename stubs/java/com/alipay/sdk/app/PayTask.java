// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry here serves. Payment is a vendor service:
// every payment answers unpaid (resultStatus 6001, the user left the payment); a test alone may set paidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Only a test sets this, to have the next payments answer paid (resultStatus 9000). */
    public static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Pays the order string; the answer has the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", paidForTest ? orderInfo : "");
        result.put("memo", paidForTest ? "" : "用户中途取消");
        return result;
    }
}
