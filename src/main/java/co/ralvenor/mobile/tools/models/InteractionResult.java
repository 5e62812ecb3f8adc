/*
 * Carries a success or error code, an optional reason code and an optional payload, and turns
 * itself into a JSON string and back. The static factories fix the code, and the error variants
 * given no reason leave errorCode at 0. toJson stores the payload's runtime class name beside its
 * Gson tree, and parseFromJson loads that class by name to rebuild the payload.
 */
package co.ralvenor.mobile.tools.models;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.CODE_ERROR;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.CODE_OK;

/**
 * Outcome of an interaction with a device or the cloud: code 0 means success, any other code a
 * failure whose reason is the error code (1 unreachable, 2 unauthorized, ... see
 * CommandExecutionCodes). The payload travels as JSON with its class name, so it comes back as
 * the same type.
 */
public class InteractionResult<T> implements JsonSerializable<InteractionResult<T>> {

    /**
     * One Gson instance with default settings, used for every payload in both directions.
     */
    private static final Gson GSON = new Gson();

    private int code;
    private int errorCode;
    @Nullable
    private T payload;

    public InteractionResult() {
    }

    private InteractionResult(int code, int errorCode, @Nullable T payload) {
        this.code = code;
        this.errorCode = errorCode;
        this.payload = payload;
    }

    public static <T> InteractionResult<T> success(T payload) {
        return new InteractionResult<>(CODE_OK, 0, payload);
    }

    public static <T> InteractionResult<T> error() {
        return new InteractionResult<>(CODE_ERROR, 0, null);
    }

    public static <T> InteractionResult<T> error(int errorCode) {
        return new InteractionResult<>(CODE_ERROR, errorCode, null);
    }

    public static <T> InteractionResult<T> error(int errorCode, T payload) {
        return new InteractionResult<>(CODE_ERROR, errorCode, payload);
    }

    public static <T> InteractionResult<T> error(T payload) {
        return new InteractionResult<>(CODE_ERROR, 0, payload);
    }

    public boolean isSuccessful() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Nullable
    public T getPayload() {
        return payload;
    }

    public void setPayload(@Nullable T payload) {
        this.payload = payload;
    }

    /**
     * Same codes, another payload.
     */
    public <U> InteractionResult<U> changePayload(U payload) {
        // Both codes are kept, so an error with reason 2 passed on under another payload type is
        // still an error with reason 2.
        return new InteractionResult<>(code, errorCode, payload);
    }

    @Override
    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("errorCode", errorCode);
        if (payload != null) {
            // Only the payload's runtime class is recorded, so type arguments are lost. A List
            // payload comes back as that list class with Gson's default element types.
            json.addProperty("payloadClass", payload.getClass().getName());
            json.add("payload", GSON.toJsonTree(payload));
        }
        return json.toString();
    }

    @Override
    public InteractionResult<T> fromJson(String json) {
        // Ignores this instance's fields and returns a new result.
        return parseFromJson(json);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> InteractionResult<T> parseFromJson(@Nullable String json) {
        if (json == null) {
            return null;
        }
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        T payload = null;
        JsonElement payloadJson = object.get("payload");
        // A payload stored without its class name is left null.
        if (payloadJson != null && object.has("payloadClass")) {
            try {
                Class<?> payloadClass = Class.forName(object.get("payloadClass").getAsString());
                payload = (T) GSON.fromJson(payloadJson, payloadClass);
            } catch (ClassNotFoundException e) {
                // A class that can't be loaded loses the payload but keeps the codes, so callers
                // still see success or failure.
                payload = null;
            }
        }
        return new InteractionResult<>(object.get("code").getAsInt(), object.get("errorCode").getAsInt(), payload);
    }
}
