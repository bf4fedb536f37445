package common.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import json.core.bind.annotation.FieldName;

/**
 * JSON helper over Gson. Fields are keyed by their name, or by the name in their FieldName
 * annotation.
 */
public class GsonHelper {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                FieldName name = field.getAnnotation(FieldName.class);
                return name != null ? name.name() : field.getName();
            })
            .create();

    /**
     * Returns null for null or empty text and for text that is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }
}
