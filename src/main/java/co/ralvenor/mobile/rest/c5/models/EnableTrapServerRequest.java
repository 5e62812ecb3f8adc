/*
 * Request body of fourteen string fields that Gson writes under the JSON keys named in
 * @SerializedName, not under the Java field names. The keys come in seven pairs, and each pair has
 * a key with a snmp__ prefix and a plain key for the same event name. The no-argument constructor
 * fills every field with fixed values, so an instance can be sent as built. A caller can use the
 * setters to change single entries before the object is serialized.
 */
package co.ralvenor.mobile.rest.c5.models;

import com.google.gson.annotations.SerializedName;

public class EnableTrapServerRequest {

    /**
     * Each prefixed field pairs with the plain field below it. Only the annotation strings reach
     * the JSON, so renaming a Java field changes nothing that is sent, but editing an annotation
     * string changes the key.
     */
    @SerializedName("snmp__CriticalFault")
    private String snmpCriticalFault;
    @SerializedName("CriticalFault")
    private String criticalFault;

    /**
     * The JSON keys keep the underscore in Boot_Reboot and the double underscore after snmp, while
     * the Java names drop both.
     */
    @SerializedName("snmp__Boot_Reboot")
    private String snmpBootReboot;
    @SerializedName("Boot_Reboot")
    private String bootReboot;

    @SerializedName("snmp__WirelessUpDown")
    private String snmpWirelessUpDown;
    @SerializedName("WirelessUpDown")
    private String wirelessUpDown;

    @SerializedName("snmp__EthernetUpDown")
    private String snmpEthernetUpDown;
    @SerializedName("EthernetUpDown")
    private String ethernetUpDown;

    @SerializedName("snmp__EthernetSpeedChange")
    private String snmpEthernetSpeedChange;
    @SerializedName("EthernetSpeedChange")
    private String ethernetSpeedChange;

    @SerializedName("snmp__LowHighTemp")
    private String snmpLowHighTemp;
    @SerializedName("LowHighTemp")
    private String lowHighTemp;

    @SerializedName("snmp__MultipleAttempts")
    private String snmpMultipleAttempts;
    @SerializedName("MultipleAttempts")
    private String multipleAttempts;

    /**
     * Sets each of the seven snmp__ fields to "1" and each plain field to "snmp". By default Gson
     * omits null fields, so setting one of them to null through its setter removes that key from
     * the request rather than sending a null value.
     */
    public EnableTrapServerRequest(){
        snmpCriticalFault = "1";
        criticalFault = "snmp";
        snmpBootReboot = "1";
        bootReboot = "snmp";
        snmpWirelessUpDown = "1";
        wirelessUpDown = "snmp";
        snmpEthernetUpDown = "1";
        ethernetUpDown = "snmp";
        snmpEthernetSpeedChange = "1";
        ethernetSpeedChange = "snmp";
        snmpLowHighTemp = "1";
        lowHighTemp = "snmp";
        snmpMultipleAttempts = "1";
        multipleAttempts = "snmp";


        }

    /**
     * The getters and setters below read and write the fields directly with no checks, so whatever
     * string a caller sets is serialized unchanged.
     */
    public String getSnmpCriticalFault() {
        return snmpCriticalFault;
    }

    public void setSnmpCriticalFault(String snmpCriticalFault) {
        this.snmpCriticalFault = snmpCriticalFault;
    }

    public String getCriticalFault() {
        return criticalFault;
    }

    public void setCriticalFault(String criticalFault) {
        this.criticalFault = criticalFault;
    }

    public String getSnmpBootReboot() {
        return snmpBootReboot;
    }

    public void setSnmpBootReboot(String snmpBootReboot) {
        this.snmpBootReboot = snmpBootReboot;
    }

    public String getBootReboot() {
        return bootReboot;
    }

    public void setBootReboot(String bootReboot) {
        this.bootReboot = bootReboot;
    }

    public String getSnmpWirelessUpDown() {
        return snmpWirelessUpDown;
    }

    public void setSnmpWirelessUpDown(String snmpWirelessUpDown) {
        this.snmpWirelessUpDown = snmpWirelessUpDown;
    }

    public String getWirelessUpDown() {
        return wirelessUpDown;
    }

    public void setWirelessUpDown(String wirelessUpDown) {
        this.wirelessUpDown = wirelessUpDown;
    }

    public String getSnmpEthernetUpDown() {
        return snmpEthernetUpDown;
    }

    public void setSnmpEthernetUpDown(String snmpEthernetUpDown) {
        this.snmpEthernetUpDown = snmpEthernetUpDown;
    }

    public String getEthernetUpDown() {
        return ethernetUpDown;
    }

    public void setEthernetUpDown(String ethernetUpDown) {
        this.ethernetUpDown = ethernetUpDown;
    }

    public String getSnmpEthernetSpeedChange() {
        return snmpEthernetSpeedChange;
    }

    public void setSnmpEthernetSpeedChange(String snmpEthernetSpeedChange) {
        this.snmpEthernetSpeedChange = snmpEthernetSpeedChange;
    }

    public String getEthernetSpeedChange() {
        return ethernetSpeedChange;
    }

    public void setEthernetSpeedChange(String ethernetSpeedChange) {
        this.ethernetSpeedChange = ethernetSpeedChange;
    }

    public String getSnmpLowHighTemp() {
        return snmpLowHighTemp;
    }

    public void setSnmpLowHighTemp(String snmpLowHighTemp) {
        this.snmpLowHighTemp = snmpLowHighTemp;
    }

    public String getLowHighTemp() {
        return lowHighTemp;
    }

    public void setLowHighTemp(String lowHighTemp) {
        this.lowHighTemp = lowHighTemp;
    }

    public String getSnmpMultipleAttempts() {
        return snmpMultipleAttempts;
    }

    public void setSnmpMultipleAttempts(String snmpMultipleAttempts) {
        this.snmpMultipleAttempts = snmpMultipleAttempts;
    }

    public String getMultipleAttempts() {
        return multipleAttempts;
    }

    public void setMultipleAttempts(String multipleAttempts) {
        this.multipleAttempts = multipleAttempts;
    }

}
