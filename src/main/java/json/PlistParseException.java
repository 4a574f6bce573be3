package json;

/**
 * Thrown when a stream does not hold a well-formed XML property list with a dict at its root.
 */
public class PlistParseException extends Exception {

    public PlistParseException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying parser or number error as the cause.
     */
    public PlistParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
