package json;

/**
 * Base type of the values read from a property list: a dict, an array or a single value.
 */
public abstract class JsonElement {

    /**
     * Converts this element into plain Java values: maps, lists, strings, numbers and booleans.
     *
     * @return the plain value
     */
    abstract Object toValue();
}
