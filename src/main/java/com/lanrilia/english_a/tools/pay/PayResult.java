package com.lanrilia.english_a.tools.pay;

import java.util.Map;

/**
 * The result map Alipay's payV2 returns: "resultStatus" ("9000" is success) and "result", the
 * signed text the server checks.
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
