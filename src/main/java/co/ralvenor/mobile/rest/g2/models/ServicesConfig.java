/*
 * Groups four separately typed configuration objects, for SNMP, HTTPS, access control and
 * miscellaneous settings, behind plain getters and setters. Each field starts null and holds
 * whatever reference was set, so later changes to that object show through this holder. No equals
 * or hashCode is defined here, so two instances compare by identity.
 */
package co.ralvenor.mobile.rest.g2.models;

public class ServicesConfig {

    private SNMPConfig snmpConfig;
    private HttpsConfig httpsConfig;
    private AccessControlConfig accessControlConfig;
    private MiscellaneousSettingConfig miscellaneousSettingConfig;

    public SNMPConfig getSnmpConfig() {
        return snmpConfig;
    }

    public void setSnmpConfig(SNMPConfig snmpConfig) {
        this.snmpConfig = snmpConfig;
    }

    public HttpsConfig getHttpsConfig() {
        return httpsConfig;
    }

    public void setHttpsConfig(HttpsConfig httpsConfig) {
        this.httpsConfig = httpsConfig;
    }

    public AccessControlConfig getAccessControlConfig() {
        return accessControlConfig;
    }

    public void setAccessControlConfig(AccessControlConfig accessControlConfig) {
        this.accessControlConfig = accessControlConfig;
    }

    public MiscellaneousSettingConfig getMiscellaneousSettingConfig() {
        return miscellaneousSettingConfig;
    }

    public void setMiscellaneousSettingConfig(MiscellaneousSettingConfig miscellaneousSettingConfig) {
        this.miscellaneousSettingConfig = miscellaneousSettingConfig;
    }
}
