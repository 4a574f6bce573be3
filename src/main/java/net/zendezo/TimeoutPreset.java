package net.zendezo;

/**
 * Connect and read timeouts in milliseconds, as HttpRequester passes them to the client.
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
