/*
 * Lists whether the time is set manually or taken from an NTP server, with the text, MANUAL in
 * capitals, that Gson and getAlias use.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum TimeZoneMode implements G2ModelAlias  {
    @SerializedName("MANUAL")
    MANUAL ("MANUAL"),

    @SerializedName("NTP Server")
    NTP_SERVER ("NTP Server");

    private final String alias;

    TimeZoneMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
