/*
 * Pairs an HTTPS on/off switch with a port number. The port is a nullable Integer stored without a
 * range check, so values outside 1 to 65535 pass through.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;

public class HttpsConfig {

  private SwitchState httpsToggle;
  private Integer httpsPort;

  public SwitchState getHttpsToggle() {
    return httpsToggle;
  }

  public void setHttpsToggle(SwitchState httpsToggle) {
    this.httpsToggle = httpsToggle;
  }

  public Integer getHttpsPort() {
    return httpsPort;
  }

  public void setHttpsPort(Integer httpsPort) {
    this.httpsPort = httpsPort;
  }
}
