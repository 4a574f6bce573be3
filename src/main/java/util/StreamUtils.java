package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies the rest of the input to the output; neither stream is closed.
     *
     * @return the number of bytes copied
     * @throws IOException if reading or writing fails
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // read may return fewer bytes than the buffer holds, so only the n bytes read are written.
        byte[] buffer = new byte[8192];
        // The total is a long, so counts above the int range do not overflow.
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        // The stream is flushed because it stays open, so buffered bytes reach their target before
        // the method returns.
        out.flush();
        return total;
    }
}
