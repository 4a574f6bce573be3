package json;

/**
 * A single property list value: a string, an integer (Long), a real (Double) or a boolean.
 */
public class JsonPrimitive extends JsonElement {

    private final Object value;

    public JsonPrimitive(Object value) {
        this.value = value;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean getAsBoolean() {
        // Throws ClassCastException for a non-Boolean value, and NullPointerException for null.
        return (Boolean) value;
    }

    /**
     * Numbers and booleans are given in their plain text form.
     */
    public String getAsString() {
        // A null value gives the text "null".
        return String.valueOf(value);
    }

    @Override
    Object toValue() {
        return value;
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
