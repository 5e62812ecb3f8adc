/*
 * Request body naming a configuration to remove from a network.
 */
package co.ralvenor.mobile.rest.cloud.models.request;

public class RemoveConfigRequest {
    private String configName;
    /**
     * Primitive int, so an unset id is sent as 0.
     */
    private int networkId;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }
}
