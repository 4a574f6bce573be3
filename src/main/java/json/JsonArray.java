/*
 * Holds a property list array as a fixed, read-only list of elements; toValue converts it
 * recursively into a new ArrayList of plain values.
 */
package json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A property list array of elements.
 */
public class JsonArray extends JsonElement {

    private final List<JsonElement> items;

    public JsonArray(List<? extends JsonElement> items) {
        // Copies the input, so later changes to the caller's list do not show here.
        this.items = Collections.unmodifiableList(new ArrayList<JsonElement>(items));
    }

    public int size() {
        return items.size();
    }

    public List<JsonElement> items() {
        return items;
    }

    @Override
    Object toValue() {
        List<Object> values = new ArrayList<>();
        for (JsonElement item : items) {
            values.add(item.toValue());
        }
        return values;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
