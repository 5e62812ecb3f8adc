/*
 * Declares checks a caller runs against a device: reachability, authentication, API support,
 * version, unlock state, password and IP.
 */
package co.ralvenor.mobile.rest;

public interface DeviceDetector {
    boolean isDeviceReachable();
    boolean isDeviceReachable(String url);
    boolean tryAuthIfNeeded();
    boolean hasRestApi();
    String getVersion();
    boolean isUnlocked();
    boolean checkPassword();
    String detectIp();

}
