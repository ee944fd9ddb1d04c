/*
 * Shares one JsonParser, whose Gson instance turns a JSONObject into the requested class by
 * serialising it to text and reading it back.
 */
package com.fenvevo.merchant.reader.network.parser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gives the parser that turns server JSON into model objects, field by field name.
 */
public final class JsonHelperFactory {

    private static final JsonParser PARSER = new JsonParser();

    private JsonHelperFactory() {
    }

    public static JsonParser getParser() {
        return PARSER;
    }

    public static final class JsonParser {

        private final Gson mGson = new Gson();

        public <T> T parse(JSONObject json, Class<T> type) {
            // Gson skips unknown keys, and fields missing from the JSON keep their Java defaults.
            return mGson.fromJson(json.toString(), type);
        }
    }
}
