/*
 * Maps a pharmacy with a fresh default Gson, which matches fields by name, leaves the transient
 * logo and gps null for the caller, and does not call back into this deserializer as the context
 * would.
 */
package com.lansazo.neoxfarma.Beans.Gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;

import java.lang.reflect.Type;

/**
 * Reads a pharmacy with Gson's plain field mapping.
 */
public class FarmaciaDeserializer implements JsonDeserializer<Farmacia> {
    @Override
    public Farmacia deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return new Gson().fromJson(json, Farmacia.class);
    }
}
