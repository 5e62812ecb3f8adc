/*
 * Mutable holder for SNMP settings: a master switch, separate switches for versions one, two and
 * three, contact and community strings, a trap target address, and version-three user credentials.
 * Setters store values as given with no checks, and nothing here ties the version-three fields to
 * the version-three switch. Unlike RadioConfig, there are no equals or hashCode overrides, so two
 * instances compare by identity only.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;

public class SNMPConfig {

  private SwitchState snmpToggle;

  private SwitchState snmpVersionOne;

  private SwitchState snmpVersionTwo;

  private SwitchState snmpVersionThree;

  private String snmpContact;

  private String snmpCommunityRead;

  private String snmpCommunityWrite;

  /**
   * Plain String with no format check, so any text, empty or null, is stored as given.
   */
  private String snmpTrapIpAddress;

  private String snmpVersionThreeUserName;

  /**
   * Nullable Integer, so an unset security type is null rather than 0.
   */
  private Integer snmpVersionThreeSecurityType;

  /**
   * Password values are kept as plain Strings and returned unchanged by the getters.
   */
  private String snmpVersionThreePassword;

  private String snmpVersionThreePrivacyPassword;

  public SwitchState getSnmpToggle() {
    return snmpToggle;
  }

  public void setSnmpToggle(SwitchState snmpToggle) {
    this.snmpToggle = snmpToggle;
  }

  public SwitchState getSnmpVersionOne() {
    return snmpVersionOne;
  }

  public void setSnmpVersionOne(SwitchState snmpVersionOne) {
    this.snmpVersionOne = snmpVersionOne;
  }

  public SwitchState getSnmpVersionTwo() {
    return snmpVersionTwo;
  }

  public void setSnmpVersionTwo(SwitchState snmpVersionTwo) {
    this.snmpVersionTwo = snmpVersionTwo;
  }

  public SwitchState getSnmpVersionThree() {
    return snmpVersionThree;
  }

  public void setSnmpVersionThree(SwitchState snmpVersionThree) {
    this.snmpVersionThree = snmpVersionThree;
  }

  public String getSnmpContact() {
    return snmpContact;
  }

  public void setSnmpContact(String snmpContact) {
    this.snmpContact = snmpContact;
  }

  public String getSnmpCommunityRead() {
    return snmpCommunityRead;
  }

  public void setSnmpCommunityRead(String snmpCommunityRead) {
    this.snmpCommunityRead = snmpCommunityRead;
  }

  public String getSnmpCommunityWrite() {
    return snmpCommunityWrite;
  }

  public void setSnmpCommunityWrite(String snmpCommunityWrite) {
    this.snmpCommunityWrite = snmpCommunityWrite;
  }

  public String getSnmpTrapIpAddress() {
    return snmpTrapIpAddress;
  }

  public void setSnmpTrapIpAddress(String snmpTrapIpAddress) {
    this.snmpTrapIpAddress = snmpTrapIpAddress;
  }

  public String getSnmpVersionThreeUserName() {
    return snmpVersionThreeUserName;
  }

  public void setSnmpVersionThreeUserName(String snmpVersionThreeUserName) {
    this.snmpVersionThreeUserName = snmpVersionThreeUserName;
  }

  public Integer getSnmpVersionThreeSecurityType() {
    return snmpVersionThreeSecurityType;
  }

  public void setSnmpVersionThreeSecurityType(Integer snmpVersionThreeSecurityType) {
    this.snmpVersionThreeSecurityType = snmpVersionThreeSecurityType;
  }

  public String getSnmpVersionThreePassword() {
    return snmpVersionThreePassword;
  }

  public void setSnmpVersionThreePassword(String snmpVersionThreePassword) {
    this.snmpVersionThreePassword = snmpVersionThreePassword;
  }

  public String getSnmpVersionThreePrivacyPassword() {
    return snmpVersionThreePrivacyPassword;
  }

  public void setSnmpVersionThreePrivacyPassword(String snmpVersionThreePrivacyPassword) {
    this.snmpVersionThreePrivacyPassword = snmpVersionThreePrivacyPassword;
  }
}
