package json;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A property list dict: named elements, kept in the order of the file.
 */
public class JsonObject extends JsonElement {

    private final Map<String, JsonElement> map;

    public JsonObject(Map<String, JsonElement> map) {
        // The map is kept as passed, not copied; later changes to it by the caller show through
        // get, keys and getMap.
        this.map = map;
    }

    /**
     * @return the element stored under the name, or {@code null}
     */
    public JsonElement get(String name) {
        // A missing name and a name with no element both give null.
        return map.get(name);
    }

    public Set<String> keys() {
        // A read-only view that keeps the file order.
        return Collections.unmodifiableSet(map.keySet());
    }

    public Map<String, JsonElement> getMap() {
        return Collections.unmodifiableMap(map);
    }

    /**
     * Converts the dict into plain Java values: nested dicts become maps, arrays lists, and
     * single values their String, Long, Double or Boolean.
     *
     * @param <T> the type of the values, as the caller expects them
     * @return the map of names to plain values
     */
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getValues() {
        // The cast is unchecked: a wrong T only fails with ClassCastException where a value is
        // used.
        return (Map<String, T>) toValue();
    }

    @Override
    Object toValue() {
        // LinkedHashMap keeps the file order in the result; a new map is built on each call.
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            values.put(e.getKey(), e.getValue().toValue());
        }
        return values;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
