/*
 * Parses a response envelope whose resData is a JSON array into a ResponseListObj holding resCode,
 * resMsg and one clazz instance per array element; only the Class overload builds a result, while
 * the Type overload returns null.
 */
package com.peldevia.android.communication.response.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回有数据列表对象得JSON解析
 *
 */
public class ResponseListObjParse<E> extends ResponseParseFactory {
    @Override
    public <T, R> Response parseNetworkResponse(String responseData, Type type) {
        return null;
    }

    @Override
    public <T, R> ResponseListObj<T> parseNetworkResponse(String responseData, Class<T> clazz) {

        ResponseListObj<T> result = new ResponseListObj<>();
        Gson gson = new Gson();
        // 开始解析数据
        try {
            JSONObject jo = new JSONObject(responseData);
            result.setResCode(jo.getString(ResponseJsonTag.Result.RES_CODE));
            result.setResMsg(jo.getString(ResponseJsonTag.Result.RES_MSG));

            // getString yields the array's JSON text, which Gson then re-parses; a resData that is
            // not an array throws IllegalStateException, which the JSONException catch does not
            // handle.
            JsonArray jsonElements = new JsonParser().parse(jo.getString("resData")).getAsJsonArray();

            List<T> list = new ArrayList<>();
            for (JsonElement jsonElement : jsonElements) {
                list.add(gson.fromJson(jsonElement, clazz));
            }
            result.setResData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
