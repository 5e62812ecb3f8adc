/*
 * Holds access-control settings: two management toggles, an access-control toggle, and a list of
 * address ranges. Each range is an AccessControlEntry with start and end addresses and a subnet
 * mask.
 */
package co.ralvenor.mobile.rest.g2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessControlConfig {
    @SerializedName("ManagementFromLanToggle")
    private String managementFromLanToggle;
    @SerializedName("ManagementFromWanToggle")
    private String managementFromWanToggle;
    /**
     * Toggles here are plain strings, unlike the SwitchState enum in AdminConfig, so any text the
     * device sends is kept as it is.
     */
    private String accessControlToggle;
    /**
     * Stored and returned by reference, so changes made through the getter alter this object; the
     * list is null until set.
     */
    private java.util.List<AccessControlEntry> accessControlEntries;

    public String getManagementFromLanToggle() {
        return managementFromLanToggle;
    }

    public void setManagementFromLanToggle(String managementFromLanToggle) {
        this.managementFromLanToggle = managementFromLanToggle;
    }

    public String getManagementFromWanToggle() {
        return managementFromWanToggle;
    }

    public void setManagementFromWanToggle(String managementFromWanToggle) {
        this.managementFromWanToggle = managementFromWanToggle;
    }

    public String getAccessControlToggle() {
        return accessControlToggle;
    }

    public void setAccessControlToggle(String accessControlToggle) {
        this.accessControlToggle = accessControlToggle;
    }

    public List<AccessControlEntry> getAccessControlEntries() {
        return accessControlEntries;
    }

    public void setAccessControlEntries(List<AccessControlEntry> accessControlEntries) {
        this.accessControlEntries = accessControlEntries;
    }
}
