/*
 * Splits the raw result on semicolons and takes the braced values of resultStatus and result; memo
 * and any other part are ignored, and an empty input leaves both null.
 */
package com.wellaria.huolala.alipay;

import android.text.TextUtils;

/**
 * Reads an Alipay raw result "resultStatus={9000};memo={...};result={...}". resultStatus 9000 means
 * paid, 8000 pending, anything else not paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: for "resultStatus={9000}" the prefix length is 14 and the last brace is at 18,
        // giving "9000"; a part without the "={" prefix or a closing brace gives null.
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
