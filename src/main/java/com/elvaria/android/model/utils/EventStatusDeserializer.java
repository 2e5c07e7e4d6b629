/*
 * Gson deserializer that turns a JSON string into an EventStatus constant by upper-casing it and
 * looking up the constant with that name.
 */
package com.elvaria.android.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elvaria.android.model.schedule.EventStatus;

import java.lang.reflect.Type;
import java.util.Locale;

public class EventStatusDeserializer implements JsonDeserializer<EventStatus> {
    @Override
    public EventStatus deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Upper-casing with Locale.US makes "final" map to FINAL on any device locale; a string
        // with no matching constant makes valueOf throw IllegalArgumentException.
        return jsonElement == null ? EventStatus.UNKNOWN : EventStatus.valueOf(jsonElement.getAsString().toUpperCase(Locale.US));
    }
}
