package co.ralvenor.mobile.models.enums;

/**
 * How a device's web interface answers: over plain HTTP, over HTTPS, or not at all.
 */
public enum Reachability {
    HTTP("http://"),
    HTTPS("https://"),
    UNREACHABLE(null);

    private final String protocol;

    Reachability(String protocol) {
        this.protocol = protocol;
    }

    /**
     * The URL scheme prefix ("http://" or "https://"); null when unreachable.
     */
    public String getProtocol() {
        return protocol;
    }
}
