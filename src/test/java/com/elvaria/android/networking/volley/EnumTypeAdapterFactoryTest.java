/*
 * Checks the enum handling of the Gson built by SLVolley.getDefaultGsonBuilder. Reading matches a
 * constant's name or its serialized value regardless of case, and an unknown string gives null
 * instead of an exception. Writing emits the constant name.
 */
package com.elvaria.android.networking.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvaria.android.featured.model.FeaturedType;
import com.elvaria.android.model.schedule.EventStatus;
import com.google.gson.Gson;

import org.junit.Test;

/** The enums of the default feed Gson (SLVolley.getDefaultGsonBuilder). */
public class EnumTypeAdapterFactoryTest {

    private final Gson gson = SLVolley.getDefaultGsonBuilder().create();

    @Test
    public void matchesNamesAndValuesIgnoringCaseAndUnknownGivesNull() {
        assertEquals(EventStatus.FINAL, gson.fromJson("\"final\"", EventStatus.class));
        // "HeadToHeadEvent" has no underscores, so this match cannot come from a case-insensitive
        // name comparison. It must come from the constant's serialized value.
        assertEquals(FeaturedType.HEAD_TO_HEAD_EVENT, gson.fromJson("\"HeadToHeadEvent\"", FeaturedType.class));
        assertNull(gson.fromJson("\"no-such-status\"", EventStatus.class));
        // Serialization keeps the upper-case constant name, not a value form.
        assertEquals("\"IN_PROGRESS\"", gson.toJson(EventStatus.IN_PROGRESS));
    }
}
