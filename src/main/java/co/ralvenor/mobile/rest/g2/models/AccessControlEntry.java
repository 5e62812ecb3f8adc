/*
 * One access-control range held as text: a start address, an end address and a subnet mask, none
 * of them parsed or checked.
 */
package co.ralvenor.mobile.rest.g2.models;

public class AccessControlEntry {
    /**
     * Field names double as JSON keys under Gson's defaults, so renaming a field changes the wire
     * format.
     */
    private String accessControlStartIpAddress;
    private String accessControlEndIpAddress;
    private String accessControlSubnetMask;

    public String getAccessControlStartIpAddress() {
        return accessControlStartIpAddress;
    }

    public void setAccessControlStartIpAddress(String accessControlStartIpAddress) {
        this.accessControlStartIpAddress = accessControlStartIpAddress;
    }

    public String getAccessControlEndIpAddress() {
        return accessControlEndIpAddress;
    }

    public void setAccessControlEndIpAddress(String accessControlEndIpAddress) {
        this.accessControlEndIpAddress = accessControlEndIpAddress;
    }

    public String getAccessControlSubnetMask() {
        return accessControlSubnetMask;
    }

    public void setAccessControlSubnetMask(String accessControlSubnetMask) {
        this.accessControlSubnetMask = accessControlSubnetMask;
    }
}
