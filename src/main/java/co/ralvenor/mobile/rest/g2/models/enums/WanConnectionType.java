/*
 * Lists the WAN link types Ethernet, PPoE and PPTP, with the exact text, PPoE in mixed case, that
 * Gson matches and getAlias returns.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WanConnectionType implements G2ModelAlias  {
    @SerializedName("Ethernet")
    ETHERNET ("Ethernet"),

    @SerializedName("PPoE")
    PPOE ("PPoE"),

    @SerializedName("PPTP")
    PPTP ("PPTP");

    private final String alias;

    WanConnectionType(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
