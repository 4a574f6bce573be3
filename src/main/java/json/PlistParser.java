package json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an Apple XML property list (dict, array, string, integer, real, true, false, date) into
 * {@link JsonObject}, {@link JsonArray} and {@link JsonPrimitive} elements.
 */
public final class PlistParser {

    private PlistParser() {
    }

    /**
     * Parses the stream and closes it.
     *
     * @param in the stream holding the XML property list
     * @return the root dict
     * @throws PlistParseException if the content is no property list with a root dict
     */
    public static JsonObject parse(InputStream in) throws PlistParseException {
        return parse(in, true);
    }

    /**
     * Parses the stream.
     *
     * @param in the stream holding the XML property list
     * @param closeStream whether the stream is closed after reading
     * @return the root dict
     * @throws PlistParseException if the content is no property list with a root dict
     */
    public static JsonObject parse(InputStream in, boolean closeStream) throws PlistParseException {
        // A null stream is rejected before the try block, so the finally block never closes null.
        if (in == null) {
            throw new PlistParseException("no input");
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration, or use its
            // default.
            parser.setInput(in, null);
            // Moves to the first element; text other than whitespace before it throws.
            parser.nextTag();
            // The <plist> wrapper is optional; it holds exactly one value.
            if ("plist".equals(parser.getName())) {
                parser.nextTag();
            }
            // Only the first value is read; nothing after it is examined.
            JsonElement root = readValue(parser);
            // A root array or single value is rejected even when it is well formed.
            if (!(root instanceof JsonObject)) {
                throw new PlistParseException("the root element is not a dict");
            }
            return (JsonObject) root;
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            throw new PlistParseException("invalid property list: " + e.getMessage(), e);
        } finally {
            // The stream is closed whether parsing succeeds or fails; an error while closing is
            // ignored.
            if (closeStream) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
    }

    /**
     * Reads the value whose start tag the parser stands on; returns on its end tag.
     */
    private static JsonElement readValue(XmlPullParser parser)
            throws XmlPullParserException, IOException, PlistParseException {
        // Throws XmlPullParserException when the parser is not on a start tag.
        parser.require(XmlPullParser.START_TAG, null, null);
        String name = parser.getName();
        switch (name) {
            case "dict": {
                Map<String, JsonElement> map = new LinkedHashMap<>();
                // The loop ends on </dict>, so an empty dict gives an empty object.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if (!"key".equals(parser.getName())) {
                        throw new PlistParseException("expected <key> in dict, found <" + parser.getName() + ">");
                    }
                    // nextText leaves the parser on </key>, so the next tag must be the value's
                    // start tag.
                    String key = parser.nextText();
                    if (parser.nextTag() != XmlPullParser.START_TAG) {
                        throw new PlistParseException("no value for key '" + key + "'");
                    }
                    // A repeated key replaces the earlier value but keeps the earlier position in
                    // the order.
                    map.put(key, readValue(parser));
                }
                return new JsonObject(map);
            }
            case "array": {
                List<JsonElement> items = new ArrayList<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    items.add(readValue(parser));
                }
                return new JsonArray(items);
            }
            case "string":
            case "date":
                // Dates are kept as their text and not parsed.
                return new JsonPrimitive(parser.nextText());
            case "integer":
                // Surrounding whitespace is trimmed, e.g. " 42 " gives 42L. Text that overflows a
                // long or is not an integer throws NumberFormatException, which parse reports.
                return new JsonPrimitive(Long.valueOf(parser.nextText().trim()));
            case "real":
                return new JsonPrimitive(Double.valueOf(parser.nextText().trim()));
            case "true":
            case "false":
                // Moves past the empty element to its end tag, as readValue's contract requires;
                // the result depends only on the tag name.
                parser.nextText();
                return new JsonPrimitive(Boolean.valueOf(name.equals("true")));
            default:
                // Elements such as data are not supported and fail the whole parse.
                throw new PlistParseException("unsupported element <" + name + ">");
        }
    }
}
