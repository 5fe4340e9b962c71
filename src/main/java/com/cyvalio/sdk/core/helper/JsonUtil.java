package com.cyvalio.sdk.core.helper;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.user.BaseResp;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * Turns response text into models. A BaseResp model is created with its no-argument constructor
 * and reads its own part of the whole body (fromJson); any other class is filled by Gson from
 * the object. Text that is null or not JSON gives null.
 * <p>
 * parse, parseResult, parseResponse, parseObject and parseData are the names the SDK's pay and
 * login code use for the same parse.
 */
public class JsonUtil {
    public static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Class<T> clazz, String json) {
        if (clazz == null || json == null) {
            return null;
        }
        try {
            return fromJsonObject(clazz, new JSONObject(json));
        } catch (JSONException e) {
            Logger.e(TAG, "not a JSON object: " + e.getMessage());
            return null;
        }
    }

    private static <T> T fromJsonObject(Class<T> clazz, JSONObject object) {
        if (BaseResp.class.isAssignableFrom(clazz)) {
            try {
                T model = clazz.getDeclaredConstructor().newInstance();
                ((BaseResp) model).fromJson(object);
                return model;
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "cannot create " + clazz.getName() + ": " + e);
                return null;
            }
        }
        return GSON.fromJson(object.toString(), clazz);
    }

    public static <T> T parse(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public static <T> T parseResult(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public static <T> T parseResponse(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public static <T> T parseObject(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public static <T> T parseData(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    /**
     * A JSON array of objects, each parsed as fromJson parses a body; null when the text is not an
     * array.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(Class<T> clazz, String json) {
        if (clazz == null || json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            T[] result = (T[]) Array.newInstance(clazz, array.length());
            for (int i = 0; i < array.length(); i++) {
                result[i] = fromJsonObject(clazz, array.getJSONObject(i));
            }
            return result;
        } catch (JSONException e) {
            Logger.e(TAG, "not a JSON array: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses the response for the log and returns the model (null as fromJson gives it).
     */
    public static <T> T logResponse(Class<T> clazz, String json) {
        T model = fromJson(clazz, json);
        Logger.d(TAG, (clazz == null ? "?" : clazz.getSimpleName()) + " <- " + json);
        return model;
    }
}
