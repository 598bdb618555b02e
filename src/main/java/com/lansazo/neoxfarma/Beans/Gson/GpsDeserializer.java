package com.lansazo.neoxfarma.Beans.Gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lansazo.neoxfarma.Beans.Model.Gps;

import java.lang.reflect.Type;

/**
 * Reads the position from the pharmacy's own "latitud" and "longitud" fields. A pharmacy without
 * them, or with an empty value, has no GPS.
 */
public class GpsDeserializer implements JsonDeserializer<Gps> {
    @Override
    public Gps deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        try {
            return new Gps(object.get("latitud").getAsDouble(), object.get("longitud").getAsDouble());
        } catch (RuntimeException e) {
            throw new JsonParseException("no gps", e);
        }
    }
}
