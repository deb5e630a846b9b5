/*
 * Lets Gson read a boolean written as a JSON boolean, number or string, and writes it back as a
 * JSON boolean or null.
 */
package com.sm.adapter.gson;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.booleanValue());
        }
    }

    public Boolean read(JsonReader in) throws IOException {
        JsonToken current = in.peek();
        switch (current) {
            case NUMBER:
                // Any non-zero integer counts as true, so 2 gives true and 0 gives false.
                return Boolean.valueOf(in.nextInt() == 0 ? false : true);
            case STRING:
                // Strings go through toBoolean, so "false" gives false and "yes" gives true.
                return Boolean.valueOf(toBoolean(in.nextString()));
            case BOOLEAN:
                return Boolean.valueOf(in.nextBoolean());
            case NULL:
                in.nextNull();
                // A JSON null yields null rather than false.
                return null;
            default:
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + current);
        }
    }

    /**
     * null, the empty string, "0" and "false" (in any case) give false.
     */
    public static boolean toBoolean(String value) {
        // Any other text, including "no" or "1", gives true.
        if (TextUtils.isEmpty(value) || value.equals("0") || value.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }
}
