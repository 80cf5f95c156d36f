package com.vivo.vipc.producer.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Card content as JSON, kept as its text so that live data stays serializable.
 */
public class NuwaJsonContent implements Serializable {
    private final String mJson;

    public NuwaJsonContent(JSONObject json) {
        mJson = json.toString();
    }

    public static NuwaJsonContent staticFrom(JSONObject json) {
        return new NuwaJsonContent(json);
    }

    public JSONObject toJsonObj() throws JSONException {
        return new JSONObject(mJson);
    }

    @Override
    public String toString() {
        return mJson;
    }
}
