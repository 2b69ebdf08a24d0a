/*
 * Parses a response envelope into a ResponseObj, reading resCode and resMsg through org.json and
 * handing the resData text to Gson, which builds either a Class or a generic Type.
 */
package com.peldevia.android.communication.response.parse;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回有数据对象得JSON解析
 *
 */
public class ResponseObjParse<E> extends ResponseParseFactory {

    @Override
    public <T, R> ResponseObj<T> parseNetworkResponse(String responseData, Class<T> clazz) {

        ResponseObj<T> result = new ResponseObj<>();
        Gson gson = new Gson();
        // 开始解析数据
        try {
            JSONObject jo = new JSONObject(responseData);
            result.setResCode(jo.getString(ResponseJsonTag.Result.RES_CODE));
            result.setResMsg(jo.getString(ResponseJsonTag.Result.RES_MSG));
            // The "resData" literal matches RES_DATA; an object value is coerced to its JSON text
            // so Gson re-parses it, and a JsonSyntaxException from Gson is not caught here.
            result.setResData(gson.fromJson(jo.getString("resData"), clazz));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public <T, R> ResponseObj<T> parseNetworkResponse(String responseData, Type type) {

        ResponseObj<T> result = new ResponseObj<>();
        Gson gson = new Gson();
        // 开始解析数据
        try {
            JSONObject jo = new JSONObject(responseData);
            // 获取响应码
            result.setResCode(jo.getString(ResponseJsonTag.Result.RES_CODE));
            result.setResMsg(jo.getString(ResponseJsonTag.Result.RES_MSG));
            result.setResData(gson.<T>fromJson(jo.getString("resData"), type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
