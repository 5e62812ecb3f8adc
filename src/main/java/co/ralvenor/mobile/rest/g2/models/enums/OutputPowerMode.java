/*
 * Lists the output power levels, from full down to an eighth, each stored as its fraction text for
 * Gson and getAlias rather than as a number.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum OutputPowerMode implements G2ModelAlias {
    @SerializedName("Full")
    FULL ("Full"),

    @SerializedName("1/2")
    HALF ("1/2"),

    @SerializedName("1/4")
    QUARTER ("1/4"),

    @SerializedName("1/8")
    OCTET ( "1/8");

    private final String alias;

    OutputPowerMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
