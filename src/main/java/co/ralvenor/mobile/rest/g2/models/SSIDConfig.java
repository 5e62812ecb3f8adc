/*
 * Holds one SSID's settings as mutable fields: on/off switches, a name, an AP MAC lock, guest
 * access, a MAC filter list, four WEP keys with their type and default index, RADIUS server
 * details, and a WPA security mode, cipher and key. Every field starts null unless a setter or the
 * one-argument constructor fills it, and no method checks that values fit together. equals and
 * hashCode both walk all twenty-three fields in declaration order, so two instances match only
 * when each field matches.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.SecurityMode;
import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;
import co.ralvenor.mobile.rest.g2.models.enums.WepAuthenticationType;
import co.ralvenor.mobile.rest.g2.models.enums.WepKeyIndex;
import co.ralvenor.mobile.rest.g2.models.enums.WepKeyType;
import co.ralvenor.mobile.rest.g2.models.enums.WpaEncryptionMode;

import java.util.List;

public class SSIDConfig {

    /**
     * Fields of the SwitchState type are compared by identity in equals, so two configs match only
     * when they hold the very same constant or both hold null.
     */
    private SwitchState enableSsid;
    private String ssidName;
    private SwitchState hideSsid;
    /**
     * Kept as a plain string with no format check, so any text, empty or not, is stored and
     * compared as given.
     */
    private String lockApMacAddress;
    private SwitchState clientIsolation;
    private SwitchState guestSsid;
    /**
     * Stored independently of guestSsid; a password may be set while the guest switch is null or
     * off, and both still count in equals.
     */
    private String guestSsidPassword;
    private SwitchState macFilterType;
    /**
     * Stored as the caller's own list, not a copy, so adding or removing entries through either
     * reference changes this config's equals and hashCode results while it sits in a hash-based
     * collection.
     */
    private List<String> macFilterList;
    private WepAuthenticationType wepAuthenticationType;
    private WepKeyType wepKeyType;
    private WepKeyIndex wepDefaultKeyIndex;
    /**
     * The four WEP key slots are independent strings, and nothing ties wepDefaultKeyIndex to a
     * slot that is actually filled.
     */
    private String wepKeyOne;
    private String wepKeyTwo;
    private String wepKeyThree;
    private String wepKeyFour;
    private String wpaRadiusServerIpAddress;
    /**
     * Boxed so it can stay null when no port is set; any int, including zero or a negative value,
     * is accepted.
     */
    private Integer wpaRadiusServerPort;
    private String wpaRadiusServerKey;
    private SwitchState wpaPreAuthentication;
    /**
     * Nothing links securityMode to which WEP or WPA fields are filled; every one of them is
     * stored and compared whatever the mode.
     */
    private SecurityMode securityMode;
    private WpaEncryptionMode wpaEncryptionType;
    private String wpaKey;

    /**
     * Leaves every field null; callers fill what they need through the setters.
     */
    public SSIDConfig(){}

    /**
     * Sets only the guest switch, so the other twenty-two fields stay null and two instances built
     * this way with the same value are equal.
     */
    public SSIDConfig(SwitchState guestSsid){
        this.guestSsid = guestSsid;
    }

    public String getLockApMacAddress() {
        return lockApMacAddress;
    }

    public void setLockApMacAddress(String lockApMacAddress) {
        this.lockApMacAddress = lockApMacAddress;
    }

    public SwitchState getEnableSsid() {
        return enableSsid;
    }

    public void setEnableSsid(SwitchState enableSsid) {
        this.enableSsid = enableSsid;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public SwitchState getHideSsid() {
        return hideSsid;
    }

    public void setHideSsid(SwitchState hideSsid) {
        this.hideSsid = hideSsid;
    }

    public SwitchState getClientIsolation() {
        return clientIsolation;
    }

    public void setClientIsolation(SwitchState clientIsolation) {
        this.clientIsolation = clientIsolation;
    }

    public SwitchState getGuestSsid() {
        return guestSsid;
    }

    public void setGuestSsid(SwitchState guestSsid) {
        this.guestSsid = guestSsid;
    }

    public String getGuestSsidPassword() {
        return guestSsidPassword;
    }

    public void setGuestSsidPassword(String guestSsidPassword) {
        this.guestSsidPassword = guestSsidPassword;
    }

    public SwitchState getMacFilterType() {
        return macFilterType;
    }

    public void setMacFilterType(SwitchState macFilterType) {
        this.macFilterType = macFilterType;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference alter this
     * config.
     */
    public List<String> getMacFilterList() {
        return macFilterList;
    }

    public void setMacFilterList(List<String> macFilterList) {
        this.macFilterList = macFilterList;
    }

    public WepAuthenticationType getWepAuthenticationType() {
        return wepAuthenticationType;
    }

    public void setWepAuthenticationType(WepAuthenticationType wepAuthenticationType) {
        this.wepAuthenticationType = wepAuthenticationType;
    }

    public WepKeyType getWepKeyType() {
        return wepKeyType;
    }

    public void setWepKeyType(WepKeyType wepKeyType) {
        this.wepKeyType = wepKeyType;
    }

    public WepKeyIndex getWepDefaultKeyIndex() {
        return wepDefaultKeyIndex;
    }

    public void setWepDefaultKeyIndex(WepKeyIndex wepDefaultKeyIndex) {
        this.wepDefaultKeyIndex = wepDefaultKeyIndex;
    }

    public String getWepKeyOne() {
        return wepKeyOne;
    }

    public void setWepKeyOne(String wepKeyOne) {
        this.wepKeyOne = wepKeyOne;
    }

    public String getWepKeyTwo() {
        return wepKeyTwo;
    }

    public void setWepKeyTwo(String wepKeyTwo) {
        this.wepKeyTwo = wepKeyTwo;
    }

    public String getWepKeyThree() {
        return wepKeyThree;
    }

    public void setWepKeyThree(String wepKeyThree) {
        this.wepKeyThree = wepKeyThree;
    }

    public String getWepKeyFour() {
        return wepKeyFour;
    }

    public void setWepKeyFour(String wepKeyFour) {
        this.wepKeyFour = wepKeyFour;
    }

    public String getWpaRadiusServerIpAddress() {
        return wpaRadiusServerIpAddress;
    }

    public void setWpaRadiusServerIpAddress(String wpaRadiusServerIpAddress) {
        this.wpaRadiusServerIpAddress = wpaRadiusServerIpAddress;
    }

    public Integer getWpaRadiusServerPort() {
        return wpaRadiusServerPort;
    }

    public void setWpaRadiusServerPort(Integer wpaRadiusServerPort) {
        this.wpaRadiusServerPort = wpaRadiusServerPort;
    }

    public String getWpaRadiusServerKey() {
        return wpaRadiusServerKey;
    }

    public void setWpaRadiusServerKey(String wpaRadiusServerKey) {
        this.wpaRadiusServerKey = wpaRadiusServerKey;
    }

    public SwitchState getWpaPreAuthentication() {
        return wpaPreAuthentication;
    }

    public void setWpaPreAuthentication(SwitchState wpaPreAuthentication) {
        this.wpaPreAuthentication = wpaPreAuthentication;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public WpaEncryptionMode getWpaEncryptionType() {
        return wpaEncryptionType;
    }

    public void setWpaEncryptionType(WpaEncryptionMode wpaEncryptionType) {
        this.wpaEncryptionType = wpaEncryptionType;
    }

    public String getWpaKey() {
        return wpaKey;
    }

    public void setWpaKey(String wpaKey) {
        this.wpaKey = wpaKey;
    }

    /**
     * Checks every field in declaration order and returns false at the first mismatch. instanceof
     * rejects null and unrelated types but accepts subclasses, and fields are read through
     * getters, so an overriding getter takes part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SSIDConfig)) return false;

        SSIDConfig that = (SSIDConfig) o;

        // Fields of the enum-like types use != (identity): null on both sides counts as equal,
        // null on one side as a mismatch.
        if (getEnableSsid() != that.getEnableSsid()) return false;
        // Object fields use the null-safe pattern: if this side is null the other must be null
        // too, otherwise equals decides, so a separately built "abc" still matches "abc".
        if (getSsidName() != null ? !getSsidName().equals(that.getSsidName()) : that.getSsidName() != null)
            return false;
        if (getHideSsid() != that.getHideSsid()) return false;
        if (getLockApMacAddress() != null ? !getLockApMacAddress().equals(that.getLockApMacAddress()) : that.getLockApMacAddress() != null)
            return false;
        if (getClientIsolation() != that.getClientIsolation()) return false;
        if (getGuestSsid() != that.getGuestSsid()) return false;
        if (getGuestSsidPassword() != null ? !getGuestSsidPassword().equals(that.getGuestSsidPassword()) : that.getGuestSsidPassword() != null)
            return false;
        if (getMacFilterType() != that.getMacFilterType()) return false;
        // List.equals needs the same elements in the same order, so [A, B] and [B, A] differ, and
        // an empty list differs from null.
        if (getMacFilterList() != null ? !getMacFilterList().equals(that.getMacFilterList()) : that.getMacFilterList() != null)
            return false;
        if (getWepAuthenticationType() != that.getWepAuthenticationType()) return false;
        if (getWepKeyType() != that.getWepKeyType()) return false;
        if (getWepDefaultKeyIndex() != that.getWepDefaultKeyIndex()) return false;
        if (getWepKeyOne() != null ? !getWepKeyOne().equals(that.getWepKeyOne()) : that.getWepKeyOne() != null)
            return false;
        if (getWepKeyTwo() != null ? !getWepKeyTwo().equals(that.getWepKeyTwo()) : that.getWepKeyTwo() != null)
            return false;
        if (getWepKeyThree() != null ? !getWepKeyThree().equals(that.getWepKeyThree()) : that.getWepKeyThree() != null)
            return false;
        if (getWepKeyFour() != null ? !getWepKeyFour().equals(that.getWepKeyFour()) : that.getWepKeyFour() != null)
            return false;
        if (getWpaRadiusServerIpAddress() != null ? !getWpaRadiusServerIpAddress().equals(that.getWpaRadiusServerIpAddress()) : that.getWpaRadiusServerIpAddress() != null)
            return false;
        // Integer.equals compares the numeric values, so two separately boxed 100 values match
        // where == could fail.
        if (getWpaRadiusServerPort() != null ? !getWpaRadiusServerPort().equals(that.getWpaRadiusServerPort()) : that.getWpaRadiusServerPort() != null)
            return false;
        if (getWpaRadiusServerKey() != null ? !getWpaRadiusServerKey().equals(that.getWpaRadiusServerKey()) : that.getWpaRadiusServerKey() != null)
            return false;
        if (getWpaPreAuthentication() != that.getWpaPreAuthentication()) return false;
        if (getSecurityMode() != that.getSecurityMode()) return false;
        if (getWpaEncryptionType() != that.getWpaEncryptionType()) return false;
        // The last field returns its comparison result directly instead of going through another
        // if.
        return getWpaKey() != null ? getWpaKey().equals(that.getWpaKey()) : that.getWpaKey() == null;

    }

    /**
     * Folds the same twenty-three fields that equals checks, in the same order, so equal configs
     * always get equal hashes; a field added to one method needs the same change in the other.
     * Each step computes result = 31 * result + fieldHash, with null counting as 0 and int
     * overflow wrapping silently.
     */
    @Override
    public int hashCode() {
        // Example: with all fields null the result stays 0; with only guestSsid set to a value
        // whose hash is h, the seventeen later steps each multiply by 31, giving h * 31^17 wrapped
        // to int.
        int result = getEnableSsid() != null ? getEnableSsid().hashCode() : 0;
        result = 31 * result + (getSsidName() != null ? getSsidName().hashCode() : 0);
        result = 31 * result + (getHideSsid() != null ? getHideSsid().hashCode() : 0);
        result = 31 * result + (getLockApMacAddress() != null ? getLockApMacAddress().hashCode() : 0);
        result = 31 * result + (getClientIsolation() != null ? getClientIsolation().hashCode() : 0);
        result = 31 * result + (getGuestSsid() != null ? getGuestSsid().hashCode() : 0);
        result = 31 * result + (getGuestSsidPassword() != null ? getGuestSsidPassword().hashCode() : 0);
        result = 31 * result + (getMacFilterType() != null ? getMacFilterType().hashCode() : 0);
        // The list's hash depends on its elements and their order, so it changes whenever the
        // shared list is modified.
        result = 31 * result + (getMacFilterList() != null ? getMacFilterList().hashCode() : 0);
        result = 31 * result + (getWepAuthenticationType() != null ? getWepAuthenticationType().hashCode() : 0);
        result = 31 * result + (getWepKeyType() != null ? getWepKeyType().hashCode() : 0);
        result = 31 * result + (getWepDefaultKeyIndex() != null ? getWepDefaultKeyIndex().hashCode() : 0);
        result = 31 * result + (getWepKeyOne() != null ? getWepKeyOne().hashCode() : 0);
        result = 31 * result + (getWepKeyTwo() != null ? getWepKeyTwo().hashCode() : 0);
        result = 31 * result + (getWepKeyThree() != null ? getWepKeyThree().hashCode() : 0);
        result = 31 * result + (getWepKeyFour() != null ? getWepKeyFour().hashCode() : 0);
        result = 31 * result + (getWpaRadiusServerIpAddress() != null ? getWpaRadiusServerIpAddress().hashCode() : 0);
        result = 31 * result + (getWpaRadiusServerPort() != null ? getWpaRadiusServerPort().hashCode() : 0);
        result = 31 * result + (getWpaRadiusServerKey() != null ? getWpaRadiusServerKey().hashCode() : 0);
        result = 31 * result + (getWpaPreAuthentication() != null ? getWpaPreAuthentication().hashCode() : 0);
        result = 31 * result + (getSecurityMode() != null ? getSecurityMode().hashCode() : 0);
        result = 31 * result + (getWpaEncryptionType() != null ? getWpaEncryptionType().hashCode() : 0);
        result = 31 * result + (getWpaKey() != null ? getWpaKey().hashCode() : 0);
        return result;
    }
}
