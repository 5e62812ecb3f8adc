/*
 * Defines a Wi-Fi reconnect call that reports whether the link is connected, still connecting or
 * failed.
 */
package co.ralvenor.mobile.tools.upgrade;

public interface WiFiReconnector {
    ReconnectionResult reconnect();

    enum ReconnectionResult {
        CONNECTED,
        CONNECTING,
        FAILED
    }
}
