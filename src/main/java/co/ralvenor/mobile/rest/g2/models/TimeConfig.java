/*
 * Carries time settings: a time zone mode, a time server type and address, a manual date and time
 * split into six integer parts, a time zone string and a daylight saving switch. Fields start
 * null, and setters store any value without range or consistency checks.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;
import co.ralvenor.mobile.rest.g2.models.enums.TimeServerType;
import co.ralvenor.mobile.rest.g2.models.enums.TimeZoneMode;

/**
 * Defines no equals or hashCode, so two instances with identical fields are still unequal under
 * Object.equals.
 */
public class TimeConfig {

    private TimeZoneMode timeZoneMode;
    private TimeServerType ntpServerType;
    /**
     * Hour, minute and second are separate boxed Integers where null means unset; nothing checks
     * clock ranges, so 25 or -1 is stored as given.
     */
    private Integer newTimeHour;
    private Integer newTimeMinute;
    private Integer newTimeSecond;
    /**
     * The date parts are likewise independent, so a combination such as month 2, day 31 is
     * accepted here unchanged.
     */
    private Integer newDateYear;
    private Integer newDateMonth;
    private Integer newDateDay;
    /**
     * A plain string with no address parsing, stored regardless of which server type is chosen.
     */
    private String ntpServerIpAddress;
    /**
     * Stored as free text; nothing here checks it against timeZoneMode or any list of zones.
     */
    private String timeZone;
    private SwitchState daylightSavingTime;

    public TimeZoneMode getTimeZoneMode() {
        return timeZoneMode;
    }

    public void setTimeZoneMode(TimeZoneMode timeZoneMode) {
        this.timeZoneMode = timeZoneMode;
    }

    public TimeServerType getNtpServerType() {
        return ntpServerType;
    }

    public void setNtpServerType(TimeServerType ntpServerType) {
        this.ntpServerType = ntpServerType;
    }

    public Integer getNewTimeHour() {
        return newTimeHour;
    }

    public void setNewTimeHour(Integer newTimeHour) {
        this.newTimeHour = newTimeHour;
    }

    public Integer getNewTimeMinute() {
        return newTimeMinute;
    }

    public void setNewTimeMinute(Integer newTimeMinute) {
        this.newTimeMinute = newTimeMinute;
    }

    public Integer getNewTimeSecond() {
        return newTimeSecond;
    }

    public void setNewTimeSecond(Integer newTimeSecond) {
        this.newTimeSecond = newTimeSecond;
    }

    public Integer getNewDateYear() {
        return newDateYear;
    }

    public void setNewDateYear(Integer newDateYear) {
        this.newDateYear = newDateYear;
    }

    public Integer getNewDateMonth() {
        return newDateMonth;
    }

    public void setNewDateMonth(Integer newDateMonth) {
        this.newDateMonth = newDateMonth;
    }

    public Integer getNewDateDay() {
        return newDateDay;
    }

    public void setNewDateDay(Integer newDateDay) {
        this.newDateDay = newDateDay;
    }

    public String getNtpServerIpAddress() {
        return ntpServerIpAddress;
    }

    public void setNtpServerIpAddress(String ntpServerIpAddress) {
        this.ntpServerIpAddress = ntpServerIpAddress;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public SwitchState getDaylightSavingTime() {
        return daylightSavingTime;
    }

    public void setDaylightSavingTime(SwitchState daylightSavingTime) {
        this.daylightSavingTime = daylightSavingTime;
    }
}
