/*
 * Lists whether a WEP key is given as ASCII or hex, each constant carrying the same text as
 * WEP_KEY_TYPE_ASCII or WEP_KEY_TYPE_HEX.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WepKeyType implements G2ModelAlias {
    @SerializedName("ACSII")
    ASCII ("ACSII"),

    @SerializedName("Hex")
    HEX ("Hex");

    private final String alias;

    WepKeyType(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
