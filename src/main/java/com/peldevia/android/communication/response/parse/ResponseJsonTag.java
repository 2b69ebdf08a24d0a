/*
 * Holds the key names of the top-level response envelope fields, which both parsers read through
 * the constants in Result.
 */
package com.peldevia.android.communication.response.parse;

/**
 * 返回数据得JSON解析标签
 *
 */
public class ResponseJsonTag {
    public static class Result {
        //结果响应码
        public static final String RES_CODE = "resCode";
        //结果响应消息
        public static final String RES_MSG = "resMsg";
        //结果响应数据
        public static final String RES_DATA = "resData";
    }
}
