/*
 * Compares the hand-written R classes with the generated com.elvaria.watch.R by reflection. For
 * each nested resource type of a hand-written class, it finds the same-named nested class in the
 * generated R, then checks every field both declare under the same name. Plain ids are compared as
 * ints and int[] fields element by element. Types or fields missing from the generated side are
 * skipped, so only names present in both are checked.
 */
package com.elvaria.watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;

/** The hand-written R classes keep their literal ids: every resource that res/ defines must carry the same id in the generated R. */
public class HandWrittenRTest {

    private static final String[] HAND_WRITTEN = {
            "com.elvaria.android.event.R", "com.elvaria.android.media.R", "com.elvaria.android.utils.R"};

    @Test
    public void generatedIdsMatchHandWrittenIds() throws Exception {
        for (String name : HAND_WRITTEN) {
            // getDeclaredClasses gives the nested resource-type classes, matched by simple name.
            for (Class<?> type : Class.forName(name).getDeclaredClasses()) {
                Class<?> generated = generatedType(type.getSimpleName());
                if (generated == null) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    // getField sees only public fields and returns null here when the generated
                    // type lacks the name.
                    Field twin = field(generated, field.getName());
                    if (twin == null) {
                        continue;
                    }
                    // The assertion message names the exact field, so a failure points at one
                    // resource.
                    String where = name + "." + type.getSimpleName() + "." + field.getName();
                    if (field.getType() == int[].class) {
                        // get(null) reads the static field. int[] fields are compared element by
                        // element.
                        assertArrayEquals(where, (int[]) field.get(null), (int[]) twin.get(null));
                    } else {
                        assertEquals(where, field.getInt(null), twin.getInt(null));
                    }
                }
            }
        }
    }

    private static Class<?> generatedType(String simpleName) {
        // A linear scan by simple name. It returns null when the generated R has no such type.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals(simpleName)) {
                return type;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        try {
            return type.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
