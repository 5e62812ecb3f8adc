/*
 * Deserializes the remote info object, giving null when the JSON element is missing or is a
 * primitive instead of an object.
 */
package co.ralvenor.mobile.rest;

import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class RemoteInfoJsonDeserializer implements JsonDeserializer<DashboardInfo.RemoteInfo> {
    @Override
    public DashboardInfo.RemoteInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json instanceof JsonPrimitive) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // A fresh Gson with no registered adapters parses the object, so this deserializer is not
        // re-entered for the same type.
        return new Gson().fromJson(jsonObject, DashboardInfo.RemoteInfo.class);
    }
}
