package com.garbenor.zsyct.inface;

/**
 * 支付宝支付的回调
 */

public interface CallBackAlipay {
    /**
     * 支付宝支付的返回
     * @param result 支付结果
     */
    void backResult(String result);
}
