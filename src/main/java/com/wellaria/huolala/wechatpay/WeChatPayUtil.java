package com.wellaria.huolala.wechatpay;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * WeChat Pay (app payment) helpers: the signed XML body of a unifiedorder request and the signed
 * PayReq that hands the resulting prepay_id to the WeChat app. Signatures are MD5 over the
 * parameters sorted by name plus the merchant key.
 */
public class WeChatPayUtil {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
    private static final String API_KEY = "YOUR_WECHAT_API_KEY";

    /**
     * True while the WeChat payment in flight buys a membership, false for the service deposit;
     * WXPayEntryActivity reads it to tell which payment succeeded.
     */
    public static boolean isVipPay;

    private WeChatPayUtil() {
    }

    /**
     * XML body of a unifiedorder request for an APP payment of totalFee fen.
     */
    public static String genProductArgs(String body, String notifyUrl, String outTradeNo, int totalFee) {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", APP_ID);
        params.put("body", body);
        params.put("mch_id", MCH_ID);
        params.put("nonce_str", genNonceStr());
        params.put("notify_url", notifyUrl);
        params.put("out_trade_no", outTradeNo);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("total_fee", String.valueOf(totalFee));
        params.put("trade_type", "APP");
        params.put("sign", sign(params));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            xml.append('<').append(e.getKey()).append('>').append(escapeXml(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    /**
     * Signed request asking the WeChat app to pay the order prepayId.
     */
    public static PayReq genPayReq(String prepayId) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);
        return req;
    }

    private static String sign(Map<String, String> sortedParams) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(API_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String genNonceStr() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private static String escapeXml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
