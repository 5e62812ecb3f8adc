/*
 * Holds two settings as plain Strings rather than SwitchState, so any text, null included, is
 * stored as received.
 */
package co.ralvenor.mobile.rest.g2.models;

import com.google.gson.annotations.SerializedName;

public class MiscellaneousSettingConfig {

  private String connectivityMonitoringToggle;
  /**
   * Gson reads and writes this field under the key with a capital M; the other field goes by its
   * own field name unless a naming policy changes it.
   */
  @SerializedName("ManagementFromLanToggle")
  private String managementFromLanToggle;

  public String getConnectivityMonitoringToggle() {
    return connectivityMonitoringToggle;
  }

  public void setConnectivityMonitoringToggle(String connectivityMonitoringToggle) {
    this.connectivityMonitoringToggle = connectivityMonitoringToggle;
  }

  public String getManagementFromLanToggle() {
    return managementFromLanToggle;
  }

  public void setManagementFromLanToggle(String managementFromLanToggle) {
    this.managementFromLanToggle = managementFromLanToggle;
  }
}
