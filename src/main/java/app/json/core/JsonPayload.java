package app.json.core;

import com.google.gson.JsonObject;

/**
 * A small JSON object built key by key, sent as its JSON text.
 */
public class JsonPayload {
    private final JsonObject json = new JsonObject();

    public JsonPayload put(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
