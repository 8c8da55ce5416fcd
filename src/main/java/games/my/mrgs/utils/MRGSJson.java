/*
 * Parses JSON text into MRGSMap, nested objects included.
 */
package games.my.mrgs.utils;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class MRGSJson {
    private MRGSJson() {}

    /**
     * Reads a JSON object, nested objects as MRGSMap too; null for text that is not a JSON object.
     */
    @Nullable
    public static MRGSMap mapWithString(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static MRGSMap toMap(JSONObject object) throws JSONException {
        MRGSMap map = new MRGSMap();
        for(Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            // Only objects are converted: arrays stay JSONArray and JSON null stays
            // JSONObject.NULL, so readers must expect those types.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
