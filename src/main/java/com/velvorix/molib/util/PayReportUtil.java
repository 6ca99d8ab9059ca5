/*
 * Sends payment analytics events through UMManager. pay stores the item id in the singleton and
 * sends the request events, and payResult reuses that stored id. Calls must therefore go in
 * pay-then-result order, and a second pay before the result replaces the id.
 */
package com.velvorix.molib.util;

import com.velvorix.umlib.UMManager;

import java.util.HashMap;
import java.util.Map;

public class PayReportUtil {
    /**
     * @Description
     * 存储支付ID
     */
    private String payId;

    /**
     * 初始化PayReport构造函数，
     */
    private PayReportUtil(){
    }
    /**
     * 返回PayReportUtil单例对象
     * @return PayReportUtil对象
     */
    public static PayReportUtil getInstance(){
        return PayReportUtil.SingletonHolder.sInstance;
    }
    /**
     * PayReport实现单例模式，使用PayReport的对象
     */
    private static class SingletonHolder {
        private static final PayReportUtil sInstance = new PayReportUtil();
    }

    /**
     * @Description
     *  支付埋点
     */
    public void pay(String payId) {
        this.payId = payId;
        UMManager.getInstance().countEvent("Pay_Request_OV");
        Map<String, Object> value = new HashMap<>();
        value.put("ItemID", this.payId);
        UMManager.getInstance().behaviorEvent("Pay_Request_Item", value);
    }

    /**
     * @Description
     *  支付结果埋点
     */

    public void payResult(int result) {
        Map<String, Object> map = new HashMap<>();
        map.put("ItemID", payId);
        // Only 0 counts as success, and any other code, including a negative one, is reported as a
        // failure; calling this before any pay sends a null ItemID.
        if (result == 0) {
            UMManager.getInstance().countEvent("Pay_Success_OV");
            UMManager.getInstance().behaviorEvent("Pay_Success_Item", map);
        } else {
            UMManager.getInstance().countEvent("Pay_Fail_OV");
            UMManager.getInstance().behaviorEvent("Pay_Fail_Item", map);
        }
    }
}
