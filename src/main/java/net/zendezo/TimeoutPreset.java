package net.zendezo;

/**
 * Values are stored in milliseconds as written, but HttpRequester passes them to the client as
 * seconds.
 */
public enum TimeoutPreset {
    SHORT(4000, 15000),
    NORMAL(7000, 15000),
    LONG(30000, 30000);

    final int connectTimeout;
    final int readTimeout;

    TimeoutPreset(final int connectTimeout, final int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
}
