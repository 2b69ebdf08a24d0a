/*
 * Builds a request XML string for one message type by concatenating static fields of
 * Upomp_Pay_Info with the given sign, so callers must set those fields first.
 */
package com.peldevia.android.extension.pay.unionpay;

public class XmlDefinition {
    /**
     * 解析报文
     *
     * @param sign        传递参数
     * @param messageType 报文类型
     * @return 报文串
     */
    public static String ReturnXml(String sign, int messageType) {
        // The message type selects the request: 3 LanchPay.Req, 4 QueryOrder.Req, 6 and 8
        // Cancel.Req, 7 SubmitOrder.Req. sign always goes in the sign element.
        String xml = null;
        // The default label sits first but only takes values no case matches, so a type such as 5
        // leaves xml null and null is returned.
        switch (messageType) {
            default:
                break;
            // Type 4 alone adds transType, taken from the second entry of Upomp_Pay_Info.type, and
            // types 4, 6, 7 and 8 all append merchantPublicCert after the sign.
            case 4:
                // Values are concatenated without escaping, so the result is well-formed XML only
                // if none contains markup characters, and a null field appears as the text "null".
                xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?><upomp  application='QueryOrder.Req' version='1.0.0'><transType>" + Upomp_Pay_Info.type[1] + "</transType><merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime><sign>" + sign + "</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer + "</merchantPublicCert></upomp>";
                break;
            case 3:
                // Type 3 carries only the merchant id, order id, order time and sign, and its
                // declaration omits standalone.
                xml = "<?xml version='1.0' encoding='UTF-8' ?><upomp  application='LanchPay.Req' version='1.0.0' ><merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime><sign>" + sign + "</sign></upomp>";
                break;
            case 6:
                // Types 6 and 8 build identical Cancel.Req text, adding the order amount, cupsQid
                // and backEndUrl to the order fields.
                xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?><upomp  application='Cancel.Req' version='1.0.0'><merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime><merchantOrderAmt>" + Upomp_Pay_Info.merchantOrderAmt + "</merchantOrderAmt><cupsQid>" + Upomp_Pay_Info.cupsQid + "</cupsQid><backEndUrl>" + Upomp_Pay_Info.backEndUrl + "</backEndUrl><sign>" + sign + "</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer + "</merchantPublicCert></upomp>";
                break;
            case 8:
                xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?><upomp  application='Cancel.Req' version='1.0.0'><merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime><merchantOrderAmt>" + Upomp_Pay_Info.merchantOrderAmt + "</merchantOrderAmt><cupsQid>" + Upomp_Pay_Info.cupsQid + "</cupsQid><backEndUrl>" + Upomp_Pay_Info.backEndUrl + "</backEndUrl><sign>" + sign + "</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer + "</merchantPublicCert></upomp>";
                break;
            case 7:
                // Type 7 is the fullest request, adding merchant name, order amount, description,
                // timeout and backEndUrl before the sign.
                xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?><upomp  application='SubmitOrder.Req' version='1.0.0'><merchantName>" + Upomp_Pay_Info.merchantName + "</merchantName><merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime><merchantOrderAmt>" + Upomp_Pay_Info.merchantOrderAmt + "</merchantOrderAmt><merchantOrderDesc>" + Upomp_Pay_Info.merchantOrderDesc + "</merchantOrderDesc><transTimeout>" + Upomp_Pay_Info.transTimeout + "</transTimeout><backEndUrl>" + Upomp_Pay_Info.backEndUrl + "</backEndUrl><sign>" + sign + "</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer + "</merchantPublicCert></upomp>";
                break;
        }
        return xml;
    }
}
