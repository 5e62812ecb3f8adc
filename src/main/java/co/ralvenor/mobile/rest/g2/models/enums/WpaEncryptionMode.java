/*
 * Lists the WPA cipher choices, AES, TKIP or automatic, with the text Gson reads and writes and
 * that getAlias returns for each.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WpaEncryptionMode implements G2ModelAlias {
    @SerializedName("AES")
    AES ("AES"),

    @SerializedName("TKIP")
    TKIP ("TKIP"),

    @SerializedName("Auto")
    AUTO ("Auto");

    private final String alias;

    WpaEncryptionMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
