package json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Objects to and from JSON text, field names as keys.
 */
public class JsonConverter {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /**
     * The object the text describes; null for empty text.
     *
     * @throws JsonException when the text is not JSON of that shape
     */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JsonException("Invalid JSON for " + type.getSimpleName(), e);
        }
    }
}
