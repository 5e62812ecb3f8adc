/*
 * Lists the PPTP MPPE choices DISABLE, MPPE_40 and MPPE_128, each carrying the same text as the
 * matching PPTP_MPPE_MODE constant in G2ModelAlias for Gson and getAlias.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PptpMppeType implements G2ModelAlias {

    @SerializedName("Static IP")
    DISABLE ("Static IP"),

    @SerializedName("MPPE 40bit")
    MPPE_40 ("MPPE 40bit"),

    @SerializedName("MPPE 128bit")
    MPPE_128 ("MPPE 128bit");

    private final String alias;

    PptpMppeType(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
