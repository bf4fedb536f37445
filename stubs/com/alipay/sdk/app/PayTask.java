// Stand-in for the Alipay SDK's PayTask (not served; the Alipay app is not here). It never pays:
// every order comes back unpaid, as a user who left the cashier ("6001"), or "4000" for an empty order.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean empty = TextUtils.isEmpty(orderInfo);
        result.put("resultStatus", empty ? "4000" : "6001");
        result.put("memo", empty ? "订单信息为空" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
