/*
 * Checks PlistParser, which reads an XML property list into the json package's JsonObject,
 * JsonArray and JsonPrimitive tree. parse() wraps a body in the standard plist header and root
 * element, so each case supplies only the content. Keys keep their order in the file, and
 * getValues turns primitives into Java values: integers as Long, reals as Double, booleans as
 * Boolean.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/** The XML property list reader: every value kind, nesting, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class PlistParserTest {

    private static JsonObject parse(String body) throws PlistParseException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\""
                + " \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version=\"1.0\">" + body + "</plist>";
        return PlistParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsEveryKindNestedInFileOrder() throws Exception {
        // Covers a string with an entity, a negative integer, a real, both booleans, an array that
        // mixes a string with a dict holding an array, and an empty dict.
        JsonObject root = parse("<dict><key>s</key><string>Vídeo &amp; more</string><key>i</key><integer>-42</integer>"
                + "<key>r</key><real>1.5</real><key>t</key><true/><key>f</key><false/>"
                + "<key>a</key><array><string>x</string><dict><key>deep</key><array><integer>7</integer></array></dict></array>"
                + "<key>d</key><dict/></dict>");

        // Keys come back in the order they appear in the file.
        assertEquals(Arrays.asList("s", "i", "r", "t", "f", "a", "d"), Arrays.asList(root.keys().toArray()));
        assertEquals("Vídeo & more", ((JsonPrimitive) root.get("s")).getAsString());
        assertEquals(Arrays.asList(true, false), Arrays.asList(((JsonPrimitive) root.get("t")).getAsBoolean(),
                ((JsonPrimitive) root.get("f")).getAsBoolean()));
        assertEquals(0, ((JsonObject) root.get("d")).keys().size());
        JsonArray deep = (JsonArray) ((JsonObject) ((JsonArray) root.get("a")).items().get(1)).get("deep");
        // An integer also reads back as the string "7".
        assertEquals("7", ((JsonPrimitive) deep.items().get(0)).getAsString());
        Map<String, Object> values = root.getValues();
        // -42 comes out as a Long, not an Integer.
        assertEquals(Arrays.asList(-42L, 1.5, true), Arrays.asList(values.get("i"), values.get("r"), values.get("t")));
    }

    @Test
    public void brokenFilesArePlistParseExceptions() {
        // Each input is refused: an unclosed string, a key without a value, a value without a key,
        // a non-numeric integer, a data element, and a root array instead of a dict.
        for (String body : new String[] {"<dict><key>a</key><string>open</dict>", "<dict><key>a</key></dict>",
                "<dict><string>no key</string></dict>", "<dict><key>n</key><integer>ten</integer></dict>",
                "<dict><key>x</key><data>AA==</data></dict>", "<array><string>root is no dict</string></array>"}) {
            assertThrows(body, PlistParseException.class, () -> parse(body));
        }
    }
}
