/*
 * Converts between JSON text and objects with Gson and swallows every error. The two parse methods
 * return null for empty input or any parse failure, and toJson returns an empty string for null
 * input or a serialization failure. Parsing builds a new Gson on each call, while serialization
 * reuses the lazily created sGson. StringAdapter lets a String field carry raw JSON.
 */
package com.vivo.appsuggestion.common;

import debug.DebugLog;

import common.AppLog;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class GsonTool {
    public static Gson sGson;

    /**
     * claz may be a generic Type, for example one taken from a TypeToken, so the unchecked cast to
     * T only holds if the caller's T matches it.
     */
    public static <T> T fromJsonType(String json, Type claz) {
        Object obj = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            obj = new GsonBuilder().create().fromJson(json, claz);
        } catch (Exception e) {
            DebugLog.v("fromJson error: ", e, "GsonTool");
        }
        return (T) obj;
    }

    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        Object obj = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            obj = new GsonBuilder().create().fromJson(json, clazz);
        } catch (Exception e) {
            DebugLog.v("fromJson error: ", e, "GsonTool");
        }
        return (T) obj;
    }

    public static String toJson(Object source) {
        if (source == null) {
            return "";
        }
        try {
            // sGson is built on first use and then reused by every later toJson call.
            if (sGson == null) {
                sGson = new GsonBuilder().create();
            }
            return sGson.toJson(source);
        } catch (Exception e) {
            String str = "to json err:";
            AppLog.i("GsonTool", str, e);
            return "";
        }
    }

    /**
     * Used as a Gson adapter for a String. read accepts any JSON value (object, array, number) and
     * keeps its compact JSON text, so {"a": 1} becomes the string {"a":1}. write parses the string
     * back, so it is written as structured JSON rather than a quoted string; the value must be
     * valid JSON text or parseString throws.
     */
    @Keep
    public static class StringAdapter extends TypeAdapter<String> {
        private final Gson gson = new Gson();

        @Override
        public String read(JsonReader reader) throws IOException {
            return this.gson.getAdapter(JsonElement.class).read(reader).toString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            this.gson.getAdapter(JsonElement.class).write(writer, JsonParser.parseString(value));
        }
    }
}
