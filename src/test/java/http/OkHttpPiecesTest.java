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

    private static String written(d0_2 body) throws Exception {
        Buffer sink = new Buffer();
        body.e(sink);
        return sink.readUtf8();
    }

    @Test
    public void bodyWritesTheChosenSliceOfTheLiveArray() throws Exception {
        byte[] bytes = "hello world".getBytes(StandardCharsets.UTF_8);
        MediaType text = MediaType.get("text/plain");
        d0_2 slice = d0_2.a.a(bytes, text, 6, 5);
        assertEquals(5L, slice.a());
        assertEquals(text, slice.b());
        assertEquals("world", written(slice));

        d0_2 whole = d0_2.a_2.b(d0_2.a, bytes, text, 3, 1, 7, null);
        assertNull(whole.b());
        assertEquals(11L, whole.a());
        d0_2 rest = d0_2.a_2.b(d0_2.a, bytes, null, 6, 0, 4, null);
        assertEquals("world", written(rest));

        bytes[0] = 'j';
        assertEquals("jello world", written(whole));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> d0_2.a.a(bytes, null, 8, 5));
    }

    @Test
    public void defaultAuthenticatorNeverRetries() {
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build();
        assertNull(Authenticator.NONE.authenticate(null, response));
        assertThrows(NullPointerException.class, () -> Authenticator.NONE.authenticate(null, null));
    }
}
