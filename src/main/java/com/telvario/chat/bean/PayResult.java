package com.telvario.chat.bean;

import java.util.Map;

/**
 * Result of an Alipay payment as the pay SDK hands it back: a map with "resultStatus" ("9000" is
 * paid) and "result" (the signed text the server verifies).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
