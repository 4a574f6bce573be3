/*
 * Checks JsonReader's reads from JSON objects, built in the tests through a small dict helper.
 * Localized reads take a plain value for every language, or one language's entry without falling
 * back. Qualified reads pick a high_res or low_res image, optionally inside a language, and can
 * fall back between languages. Typed reads convert or default values, and required reads throw
 * PlistException, with a custom message where one is given.
 */
package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import json.JsonArray;
import json.JsonElement;
import json.JsonObject;
import json.JsonPrimitive;

/** The typed, localized and quality-qualified reads of the plist helper class. */
public class JsonReaderTest {

    /**
     * Takes alternating keys and values and wraps any value that is not a JsonElement in a
     * JsonPrimitive. LinkedHashMap keeps insertion order, which the toString comparison relies on.
     * An odd-length argument list throws ArrayIndexOutOfBoundsException.
     */
    private static JsonObject dict(Object... kv) {
        Map<String, JsonElement> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new JsonPrimitive(kv[i + 1]));
        }
        return new JsonObject(map);
    }

    @Test
    public void localizedReadsTakeThePlainValueOrTheLanguageWithoutFallback() {
        JsonObject obj = dict("plain", "Same", "loc", dict("en", "Hello", "es", "Hola"), "empty", dict("es", ""));
        // A plain string serves every language.
        assertEquals("Same", JsonReader.getLocalizedString(obj, "plain", null, "es"));
        assertEquals("Hola", JsonReader.getLocalizedString(obj, "loc", null, "es"));
        // fr is missing, so the default comes back. The en value is not used.
        assertEquals("def", JsonReader.getLocalizedString(obj, "loc", "def", "fr"));
        assertFalse(JsonReader.hasLocalizedValue(obj, "loc", "fr"));
        // An empty string counts as having no value.
        assertFalse(JsonReader.hasLocalizedValue(obj, "empty", "es"));
        JsonObject blocks = dict("a", dict("en", "A", "es", "Á"), "b", dict("en", "B"), "c", "C");
        // b is dropped for lacking an es entry, while the plain c is kept as it is.
        assertEquals("{a=Á, c=C}", JsonReader.getLanguageMap(blocks, "es").toString());
    }

    @Test
    public void imageKeysAreQualifiedPlainOrInsideALanguage() {
        JsonObject obj = dict("plain", "p.png", "q", dict("high_res", "h.png", "low_res", "l.png"),
                "lq", dict("en", dict("high_res", "en-h.png"), "es", "es.png"));
        // A plain string ignores the qualifier.
        assertEquals("p.png", JsonReader.getQualifiedString(obj, "plain", null, "high_res"));
        assertEquals("l.png", JsonReader.getQualifiedString(obj, "q", null, "low_res"));
        // q holds qualifiers rather than languages, so the language is not used.
        assertEquals("h.png", JsonReader.getLocalizedQualifiedString(obj, "q", null, "high_res", "es", false));
        assertEquals("en-h.png", JsonReader.getLocalizedQualifiedString(obj, "lq", null, "high_res", "en", false));
        // Inside a language a plain string is accepted for any qualifier.
        assertEquals("es.png", JsonReader.getLocalizedQualifiedString(obj, "lq", null, "high_res", "es", false));
        assertNull(JsonReader.getLocalizedQualifiedString(obj, "lq", null, "high_res", "fr", false));
        // With the final flag true, a missing language falls back to the en entry, which here is
        // also the first.
        assertEquals("en-h.png", JsonReader.getLocalizedQualifiedString(obj, "lq", null, "high_res", "fr", true));
        assertTrue(JsonReader.hasImageValue(obj, "lq", "high_res", "es"));
        assertFalse(JsonReader.hasImageValue(obj, "lq", "high_res", "fr"));
    }

    @Test
    public void typedReadsAndRequiredKeys() throws Exception {
        JsonObject inner = dict("x", "1");
        JsonArray list = new JsonArray(Arrays.asList(inner, new JsonPrimitive("no dict")));
        JsonObject obj = dict("n", 5L, "b", true, "yes", "yes", "d", inner, "list", list);
        // The Long 5 is returned as its text.
        assertEquals("5", JsonReader.getString(obj, "n"));
        // A dict where a string is expected yields the default.
        assertEquals("def", JsonReader.getString(obj, "d", "def"));
        assertTrue(JsonReader.getBoolean(obj, "b", false, false));
        // The string "yes" is not taken as true.
        assertFalse(JsonReader.getBoolean(obj, "yes", false, false));
        // With the last flag true a missing key gives the default. The same call with false throws
        // further down.
        assertTrue(JsonReader.getBoolean(obj, "missing", true, true));
        // Optional lookup: null instead of an exception.
        assertNull(JsonReader.findDict(obj, "missing"));

        assertThrows(PlistException.class, () -> JsonReader.getString(obj, "missing"));
        assertThrows(PlistException.class, () -> JsonReader.getBoolean(obj, "missing", true, false));
        // A number found where a required dict is expected throws.
        assertThrows(PlistException.class, () -> JsonReader.getDict(obj, "n", null, true));
        assertThrows(PlistException.class, () -> JsonReader.requireArray(obj, "d", null));
        // The entry at index 1 is a string, not a dict.
        assertThrows(PlistException.class, () -> JsonReader.requireDictAt(list, 1, null));
        assertThrows(PlistException.class, () -> JsonReader.readList(obj, "n", null, null, null));
        assertEquals("No dict.", assertThrows(PlistException.class,
                () -> JsonReader.requireDict(obj, "missing", "No dict.")).getMessage());
    }
}
