/*
 * Copies order fields from a JSON object into the static fields of Upomp_Pay_Info, builds the type
 * 3 request XML from them, and starts the payment with the held activity.
 */
package com.peldevia.android.extension.pay.unionpay;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * 订单处理
 *
 */
public class OrderHandle {
    // 继承Activity的实例
    private Activity mChargeActivity = null;

    /**
     * 初始化
     *
     * @param mChargeActivity 继承Activity的实例
     */
    public OrderHandle(Activity mChargeActivity) {
        this.mChargeActivity = mChargeActivity;
    }

    /**
     * 创建并校验订单
     *
     * @param jsonObject 订单信息，Json对象
     */
    public void verifyOrder(JsonObject jsonObject) {
        new GetValue();
        new Xmlpar();
        // These statics must be set before ReturnXml runs, since it reads them; a missing key
        // makes get return null and getAsString then throws NullPointerException.
        Upomp_Pay_Info.merchantId = jsonObject.get("merchantid").getAsString();
        Upomp_Pay_Info.merchantOrderId = jsonObject.get("merchantorderid").getAsString();
        Upomp_Pay_Info.merchantOrderTime = jsonObject.get("merchantordertime").getAsString();
        Upomp_Pay_Info.originalsign = CreateOriginal.CreateOriginal_Sign(3);
        //////set sign to XML_CLASS
        Upomp_Pay_Info.xmlSign = jsonObject.get("sign").getAsString();
        String xmlstring = XmlDefinition.ReturnXml(Upomp_Pay_Info.xmlSign, 3);
        // 启动支付
        Star_Upomp_Pay star_upomp_pay = new Star_Upomp_Pay();
        // With a null activity the XML is still built but no payment is started.
        if (this.mChargeActivity != null) {
            star_upomp_pay.start_upomp_pay(this.mChargeActivity, xmlstring);
        }
    }
}
