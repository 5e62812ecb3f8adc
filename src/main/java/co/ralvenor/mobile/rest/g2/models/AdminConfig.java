/*
 * Administrative settings: a device name, an admin password with a confirmation copy, a web
 * session timeout, and a SwitchState for the session timer.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;

public class AdminConfig {
    private String deviceName;
    private String adminPassword;
    /**
     * Stored apart from adminPassword, and nothing in this class compares the two.
     */
    private String confirmNewAdminPassword;
    /**
     * Boxed, so an unset timeout stays null and, under Gson's defaults, is left out of the JSON
     * instead of being sent as 0.
     */
    private Integer webSessionTimeOut;
    private SwitchState webSessionTimerToggle;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public Integer getWebSessionTimeOut() {
        return webSessionTimeOut;
    }

    public void setWebSessionTimeOut(Integer webSessionTimeOut) {
        this.webSessionTimeOut = webSessionTimeOut;
    }

    public SwitchState getWebSessionTimerToggle() {
        return webSessionTimerToggle;
    }

    public void setWebSessionTimerToggle(SwitchState webSessionTimerToggle) {
        this.webSessionTimerToggle = webSessionTimerToggle;
    }

    public String getConfirmNewAdminPassword() {
        return confirmNewAdminPassword;
    }

    public void setConfirmNewAdminPassword(String confirmNewAdminPassword) {
        this.confirmNewAdminPassword = confirmNewAdminPassword;
    }
}
