/*
 * Tests the byte-array RequestBody through its Kotlin companion, and Authenticator.NONE. written()
 * drains a body into an okio Buffer and reads it as UTF-8. createWithDefaults takes a bit mask
 * after the explicit arguments, and the set bits replace the matching arguments with their
 * defaults.
 */
package http;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Test;

/** The request body built from a byte array, and the default authenticator. */
public class OkHttpPiecesTest {

    private static String written(RequestBody body) throws Exception {
        Buffer sink = new Buffer();
        body.writeTo(sink);
        return sink.readUtf8();
    }

    @Test
    public void bodyWritesTheChosenSliceOfTheLiveArray() throws Exception {
        byte[] bytes = "hello world".getBytes(StandardCharsets.UTF_8);
        MediaType text = MediaType.get("text/plain");
        // Offset 6 and count 5 in "hello world" select "world".
        RequestBody slice = RequestBody.Companion.create(bytes, text, 6, 5);
        assertEquals(5L, slice.contentLength());
        assertEquals(text, slice.contentType());
        assertEquals("world", written(slice));

        // Mask 7 drops the given type, offset and count for the defaults: no type, offset 0 and
        // all 11 bytes.
        RequestBody whole = RequestBody.Companion.createWithDefaults(RequestBody.Companion, bytes, text, 3, 1, 7, null);
        assertNull(whole.contentType());
        assertEquals(11L, whole.contentLength());
        // Mask 4 defaults only the count, to 11 − 6 = 5 bytes, so offset 6 gives "world".
        RequestBody rest = RequestBody.Companion.createWithDefaults(RequestBody.Companion, bytes, null, 6, 0, 4, null);
        assertEquals("world", written(rest));

        // The body keeps the array itself: a change made after creation shows up in what it
        // writes.
        bytes[0] = 'j';
        assertEquals("jello world", written(whole));
        // Offset 8 plus count 5 exceeds 11 bytes and is refused when the body is created, not when
        // it is written.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> RequestBody.Companion.create(bytes, null, 8, 5));
    }

    @Test
    public void defaultAuthenticatorNeverRetries() {
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build();
        // NONE returns null, meaning no retry with credentials, even on a 401; a null response
        // raises NullPointerException.
        assertNull(Authenticator.NONE.authenticate(null, response));
        assertThrows(NullPointerException.class, () -> Authenticator.NONE.authenticate(null, null));
    }
}
