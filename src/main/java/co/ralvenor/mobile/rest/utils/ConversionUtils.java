/*
 * Keeps one shared Gson instance, set up with a custom deserializer for DashboardInfo.RemoteInfo,
 * to convert JSON strings to objects or lists and back. It also parses numbers, returning a
 * default value instead of throwing.
 */
package co.ralvenor.mobile.rest.utils;

import co.ralvenor.mobile.rest.RemoteInfoJsonDeserializer;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConversionUtils {

    /**
     * Built once in the static initializer and reused by every call; a Gson instance is
     * thread-safe once created.
     */
    private static final Gson gson;

    static {
        gson = new GsonBuilder()
                .registerTypeAdapter(DashboardInfo.RemoteInfo.class, new RemoteInfoJsonDeserializer())
                .create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        // Gson needs a concrete array class to deserialize into. Creating a zero-length array of
        // clazz and taking its class gives Foo[].class when clazz is Foo.
        T[] entities = (T[]) gson.fromJson(json, ((T[]) Array.newInstance(clazz, 0)).getClass());
        // Gson returns null for null or empty input, and that case becomes an empty list.
        // Arrays.asList is fixed-size, so callers that remove items must copy it first.
        return entities != null ? Arrays.asList(entities) : Collections.<T>emptyList();
    }

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    /**
     * Any failure returns defaultValue: parseInt("42", -1) gives 42, while parseInt(null, -1) and
     * parseInt("4x", -1) give -1.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
