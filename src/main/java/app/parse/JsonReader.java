package app.parse;

import app.node.SourceItem;
import json.JsonArray;
import json.JsonElement;
import json.JsonObject;
import json.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers reading typed values out of property list dicts. Required values fail with
 * {@link PlistException#fail(String, Object)}. A localized value is either a plain string (the
 * same for every language) or a dict keyed by language code. An image value may also be a dict
 * keyed by quality (e.g. "high_res"), plain or inside a language dict.
 */
public class JsonReader
{
    /**
     * The language used where a localized read falls back.
     */
    private static final String FALLBACK_LANGUAGE = "en";

    /**
     * The class has only static members. The protected constructor lets only subclasses and the
     * package create instances.
     */
    protected JsonReader() {
    }

    /**
     * Reads a dict.
     *
     * @param obj the dict to read from, may be {@code null}
     * @param key the name of the value
     * @param message the failure message, {@code null} for a generic one
     * @param optional whether a missing value gives {@code null} instead of failing
     * @return the dict or {@code null}
     * @throws PlistException if the value is missing and not optional, or is no dict
     */
    public static JsonObject getDict(JsonObject obj, String key, String message, boolean optional) throws PlistException
    {
        JsonElement value = obj == null ? null : obj.get(key);
        // Only a missing key, or a null obj, gives null. A present value that is no dict fails
        // even when optional.
        if (value == null && optional) {
            return null;
        }
        // Also reached with a null value when the key is missing and not optional.
        if (!(value instanceof JsonObject)) {
            PlistException.fail(message != null ? message : "No '" + key + "' dict present.", obj);
        }
        return (JsonObject) value;
    }

    /**
     * Reads a dict that must be present.
     */
    public static JsonObject requireDict(JsonObject obj, String key, String message) throws PlistException
    {
        return getDict(obj, key, message, false);
    }

    /**
     * Reads a dict that may be missing.
     *
     * @return the dict or {@code null}
     */
    public static JsonObject findDict(JsonObject obj, String key) throws PlistException
    {
        return getDict(obj, key, null, true);
    }

    /**
     * Reads an array that must be present.
     */
    public static JsonArray requireArray(JsonObject obj, String key, String message) throws PlistException
    {
        JsonElement value = obj == null ? null : obj.get(key);
        if (!(value instanceof JsonArray)) {
            // A null message is passed to fail as it is. Unlike getDict, there is no generic text.
            PlistException.fail(message, obj);
        }
        return (JsonArray) value;
    }

    /**
     * Reads the dict at a position of an array.
     */
    public static JsonObject requireDictAt(JsonArray array, int index, String message) throws PlistException
    {
        // The array must not be null. An index outside 0..size-1 counts as a non-dict entry and
        // fails through fail, not with IndexOutOfBoundsException.
        JsonElement value = index >= 0 && index < array.size() ? array.items().get(index) : null;
        if (!(value instanceof JsonObject)) {
            PlistException.fail(message, array);
        }
        return (JsonObject) value;
    }

    /**
     * Reads a string that must be present.
     */
    public static String getString(JsonObject obj, String key) throws PlistException
    {
        // Delegates with a null default, so a missing key fails, and so does an array or dict
        // value.
        String value = getString(obj, key, null);
        if (value == null) {
            PlistException.fail("No '" + key + "' string present.", obj);
        }
        return value;
    }

    /**
     * Reads a single value as a string.
     *
     * @return the value, or the default when it is missing or no single value
     */
    public static String getString(JsonObject obj, String key, String def)
    {
        JsonElement value = obj == null ? null : obj.get(key);
        // Any primitive, not only a string, is converted with getAsString. Arrays and dicts give
        // def.
        return value instanceof JsonPrimitive ? ((JsonPrimitive) value).getAsString() : def;
    }

    /**
     * Reads a boolean.
     *
     * @param def the value when the boolean is missing or of another type
     * @param optional whether a missing value gives the default instead of failing
     * @throws PlistException if the value is missing and not optional
     */
    public static boolean getBoolean(JsonObject obj, String key, boolean def, boolean optional) throws PlistException
    {
        JsonElement value = obj == null ? null : obj.get(key);
        // Only a missing key fails. A present value of another type gives def even when not
        // optional.
        if (value == null && !optional) {
            PlistException.fail("No '" + key + "' boolean present.", obj);
        }
        if (value instanceof JsonPrimitive && ((JsonPrimitive) value).isBoolean()) {
            return ((JsonPrimitive) value).getAsBoolean();
        }
        return def;
    }

    /**
     * Picks the entry for a language out of a localized value: a single value stands for every
     * language, a dict is keyed by language code.
     */
    private static JsonElement selectLanguage(JsonElement value, String language, boolean fallback)
    {
        // A non-dict value, including null, is returned unchanged and stands for every language.
        if (!(value instanceof JsonObject)) {
            return value;
        }
        JsonObject dict = (JsonObject) value;
        JsonElement entry = dict.get(language);
        // Falls back only when the language key is absent. A present entry of any type is returned
        // as it is.
        if (entry == null && fallback) {
            entry = dict.get(FALLBACK_LANGUAGE);
        }
        return entry;
    }

    /**
     * Reads a localized string for the language, without falling back to another language.
     *
     * @return the string, or the default when there is none for the language
     */
    public static String getLocalizedString(JsonObject obj, String key, String def, String language)
    {
        // fallback is false, so a dict without this language gives def even if it has an "en"
        // entry.
        JsonElement entry = selectLanguage(obj == null ? null : obj.get(key), language, false);
        return entry instanceof JsonPrimitive ? ((JsonPrimitive) entry).getAsString() : def;
    }

    /**
     * Tells whether a non-empty localized string exists for the language.
     */
    public static boolean hasLocalizedValue(JsonObject obj, String key, String language)
    {
        String value = getLocalizedString(obj, key, null, language);
        // An empty string counts as no value.
        return value != null && value.length() > 0;
    }

    /**
     * Reads every entry of a dict as a localized string, e.g. the block names.
     *
     * @return the map of names to the strings for the language; names without one are left out
     */
    public static Map<String, String> getLanguageMap(JsonObject dict, String language)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // dict must not be null. Insertion order follows keys(). There is no fallback language,
        // and entries with no string for the language are skipped.
        for (String key : dict.keys()) {
            String value = getLocalizedString(dict, key, null, language);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Picks the string for an image quality: a single value stands for every quality, a dict is
     * keyed by quality.
     */
    private static String selectQuality(JsonElement value, String quality, String def)
    {
        if (value instanceof JsonObject) {
            // A dict without the quality leaves value null, which gives def.
            value = ((JsonObject) value).get(quality);
        }
        return value instanceof JsonPrimitive ? ((JsonPrimitive) value).getAsString() : def;
    }

    /**
     * Reads an image value in the given quality.
     *
     * @return the string, or the default when there is none for the quality
     */
    public static String getQualifiedString(JsonObject obj, String key, String def, String quality)
    {
        return selectQuality(obj == null ? null : obj.get(key), quality, def);
    }

    /**
     * Reads a localized image value in the given quality. The value is a string, a dict keyed by
     * quality, or a dict keyed by language whose entries are either of both.
     *
     * @param fallback whether a language dict without the language falls back to English
     * @return the string, or the default when there is none for language and quality
     */
    public static String getLocalizedQualifiedString(JsonObject obj, String key, String def, String quality, String language, boolean fallback)
    {
        JsonElement value = obj == null ? null : obj.get(key);
        // A dict holding the quality key is read as a quality dict, not a language dict. For
        // example, {"high_res": "a.png"} with quality "high_res" gives "a.png" for any language.
        if (value instanceof JsonObject && ((JsonObject) value).get(quality) != null) {
            return selectQuality(value, quality, def);
        }
        // Otherwise the language entry is picked first, then its quality. For example, {"de":
        // {"high_res": "b.png"}} with language "de" gives "b.png".
        return selectQuality(selectLanguage(value, language, fallback), quality, def);
    }

    /**
     * Tells whether a non-empty localized image value exists for language and quality, without
     * falling back to another language.
     */
    public static boolean hasImageValue(JsonObject obj, String key, String quality, String language)
    {
        // An empty string counts as missing, as in hasLocalizedValue.
        String value = getLocalizedQualifiedString(obj, key, null, quality, language, false);
        return value != null && value.length() > 0;
    }

    /**
     * Builds the nodes of an array of dicts; dicts that the parser does not accept are skipped.
     *
     * @param obj the dict holding the array
     * @param key the name of the array; a missing array gives an empty list
     * @param parser the factory for the nodes
     * @param holder the holder of the app, passed to the nodes
     * @param parent the parent of the new nodes
     * @return the new nodes in array order
     * @throws PlistException if the value is no array of dicts, or a node fails
     */
    public static <E extends SourceItem> List<E> readList(JsonObject obj, String key, NodeParser<E> parser, PlistNodeBase.AppHolder holder, SourceItem parent) throws PlistException
    {
        JsonElement value = obj == null ? null : obj.get(key);
        // A missing key gives a new, mutable, empty list rather than an error.
        if (value == null) {
            return new ArrayList<E>();
        }
        if (!(value instanceof JsonArray)) {
            PlistException.fail("'" + key + "' is not an array.", obj);
        }
        JsonArray array = (JsonArray) value;
        List<E> result = new ArrayList<E>();
        for (int i = 0, size = array.size(); i < size; i++) {
            // Any non-dict entry fails the whole read, so no partial list is returned.
            JsonObject dict = requireDictAt(array, i, "Entry " + i + " of '" + key + "' is not a dict.");
            // Dicts the parser rejects are skipped, so positions in the result can differ from
            // those in the array.
            if (parser.accepts(dict)) {
                result.add(parser.createNode(dict, holder, parent));
            }
        }
        return result;
    }
}
