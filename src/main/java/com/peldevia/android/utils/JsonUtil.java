/*
 * Converts between Java objects, JSON text and Gson JsonObject trees through shared static Gson
 * instances, one compact and one pretty-printing. Object-to-JsonObject conversion goes through a
 * JSON string first. JsonObject-to-typed-object conversion turns the tree back into text before
 * binding it to the target type.
 */
package com.peldevia.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonUtil {
	/**
	 * Built once and reused by every static method, so no call creates its own Gson.
	 */
	private static final Gson gson = new Gson();
	private static final JsonParser parser = new JsonParser();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    private final String TAG = JsonUtil.class.getSimpleName();

    public static String toJsonString(Object data){
	    return gson.toJson(data);
    }

    public static String toPrettyJsonString(Object data){
        return prettyGson.toJson(data);
    }

    public static <T> T fromJsonString(String json, Type typeOfSrc){
        return gson.fromJson(json,typeOfSrc);
    }

    public static <T> T fromJsonObject(JsonObject jsonObject,Type typeOfSrc){
        String json = gson.toJson(jsonObject);
        return gson.fromJson(json,typeOfSrc);
    }

    public static JsonObject toJsonObject(String json){
        JsonElement element = parser.parse(json);
        // getAsJsonObject throws IllegalStateException when the parsed root is not an object, for
        // example an array like [1,2] or a bare number.
        return element.getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object data){
	    // Round-trips through text, so the result holds only what Gson serialises from data.
	    return toJsonObject(toJsonString(data));
    }
}
