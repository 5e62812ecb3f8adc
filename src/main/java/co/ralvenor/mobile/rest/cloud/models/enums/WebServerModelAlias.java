/*
 * Shared alias strings for device models and network roles, plus the getAlias contract that both
 * enums implement.
 */
package co.ralvenor.mobile.rest.cloud.models.enums;

public interface WebServerModelAlias {
    String DEVICE_MODEL_A5 = "A5";
    String DEVICE_MODEL_G2 = "G2";
    String DEVICE_MODEL_C5 = "C5";
    String DEVICE_MODEL_C5C = "C5c";

    String NETWORK_ROLE_OWNER = "OWNER";
    String NETWORK_ROLE_ADMIN = "ADMIN";

    String getAlias();
}
