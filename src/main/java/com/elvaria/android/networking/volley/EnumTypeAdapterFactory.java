/*
 * Gson asks this factory about each type it meets; the factory answers only for concrete enum
 * types and returns a LenientEnumAdapter. That adapter builds its lookup maps once from the enum's
 * constants and then reads and writes only through them.
 */
package com.elvaria.android.networking.volley;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Lenient enums for the feeds: a JSON string matches a constant by its name, its
 * {@code @SerializedName} or its toString() value, ignoring case ("final", "FINAL",
 * "headtoheadevent"). An unknown or non-string value gives null instead of failing the
 * whole feed. Constants are written by name (or serialized name).
 */
public class EnumTypeAdapterFactory
  implements TypeAdapterFactory
{
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> TypeAdapter<T> create( Gson gson, TypeToken<T> type ) {
    Class<? super T> rawType = type.getRawType();
    // Returning null lets Gson try its other factories; the Enum class itself is left out because
    // it has no constants to map.
    if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
      return(null);
    }
    if (!rawType.isEnum()) {
      // constant with a body: its class is an anonymous subclass of the enum
      rawType = rawType.getSuperclass();
    }
    // The unchecked cast holds because rawType is now an enum class, which matches the adapter's
    // type bound at runtime.
    return((TypeAdapter<T>) new LenientEnumAdapter(rawType));
  }

  private static class LenientEnumAdapter<E extends Enum<E>>
    extends TypeAdapter<E>
  {
    /**
     * mByKey maps lower-cased keys to constants for reading; mToName maps each constant to the
     * name written back out.
     */
    private final Map<String, E> mByKey  = new HashMap<String, E>();
    private final Map<E, String> mToName = new HashMap<E, String>();

    LenientEnumAdapter( Class<E> clss ) {
      for (E constant : clss.getEnumConstants()) {
        String name = constant.name();
        try {
          // getField finds the public static field behind the constant, which is where
          // @SerializedName sits.
          SerializedName annotation = clss.getField(name).getAnnotation(SerializedName.class);
          if (annotation != null) {
            name = annotation.value();
          }
        } catch (NoSuchFieldException e) {
          // cannot happen for a declared constant
        }
        mToName.put(constant, name);
        // putKey keeps the first constant that claims a key, so when two constants share a key the
        // one declared earlier wins. A constant HEAD_TO_HEAD whose toString is "headToHeadEvent"
        // is found by "head_to_head" and also by "HEADTOHEADEVENT".
        putKey(name, constant);
        putKey(constant.name(), constant);
        putKey(String.valueOf(constant), constant);
      }
    }

    private void putKey( String key, E constant ) {
      String k = key.toLowerCase(Locale.US);
      if (!mByKey.containsKey(k)) {
        mByKey.put(k, constant);
      }
    }

    @Override
    public void write( JsonWriter out, E value ) throws IOException {
      // A null constant is written as JSON null.
      out.value(value == null ? null : mToName.get(value));
    }

    @Override
    public E read( JsonReader in ) throws IOException {
      // A number, null, object or array is consumed whole by skipValue, so the reader stays in
      // step for the next field and this field becomes null.
      if (in.peek() != JsonToken.STRING) {
        in.skipValue();
        return(null);
      }
      // A string that matches no key also gives null, because the map has no entry for it.
      return(mByKey.get(in.nextString().toLowerCase(Locale.US)));
    }
  }
}
