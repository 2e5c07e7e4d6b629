/*
 * Gson deserializer that lower-cases the JSON string and passes it to
 * EventTeamDesignator.fromValue to get the designator.
 */
package com.elvaria.android.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elvaria.android.model.schedule.EventTeamDesignator;

import java.lang.reflect.Type;

public class EventTeamDesignatorDeserializer implements JsonDeserializer<EventTeamDesignator> {
    @Override
    public EventTeamDesignator deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // toLowerCase() here uses the device's default locale, unlike the Locale.US upper-casing
        // in EventStatusDeserializer.
        return EventTeamDesignator.fromValue(jsonElement.getAsString().toLowerCase());
    }
}
