/*
 * Groups an admin settings block and a time settings block; setters store references as given, and
 * both fields stay null until set.
 */
package co.ralvenor.mobile.rest.g2.models;

public class GeneralConfig {

  private AdminConfig adminConfig;
  private TimeConfig timeConfig;

  public AdminConfig getAdminConfig() {
    return adminConfig;
  }

  public void setAdminConfig(AdminConfig adminConfig) {
    this.adminConfig = adminConfig;
  }

  public TimeConfig getTimeConfig() {
    return timeConfig;
  }

  public void setTimeConfig(TimeConfig timeConfig) {
    this.timeConfig = timeConfig;
  }
}
