/*
 * Lists how the PPoE connection gets its address, by DHCP or a static IP, with the text Gson and
 * getAlias use.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PPoEMode implements G2ModelAlias {
    @SerializedName("DHCP")
    DHCP ("DHCP"),

    @SerializedName("Static IP")
    STATIC_IP ("Static IP");

    private final String alias;

    PPoEMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
