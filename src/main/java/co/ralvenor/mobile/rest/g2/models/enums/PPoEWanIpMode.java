/*
 * Lists whether the PPoE WAN address comes from the ISP or is set by the user; STATIC_IP is sent
 * and read as User.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PPoEWanIpMode implements G2ModelAlias {
    @SerializedName("ISP")
    ISP ("ISP"),

    @SerializedName("User")
    STATIC_IP ("User");

    private final String alias;

    PPoEWanIpMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
