/*
 * Lists the wireless security modes: disabled, WEP, and WPA2 and mixed WPA/WPA2, each in a plain
 * and a pre-shared-key form, with the exact text Gson reads and writes and getAlias returns.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum SecurityMode implements G2ModelAlias {
    @SerializedName("Disable")
    DISABLED ("Disable"),

    @SerializedName("WEP")
    WEP ("WEP"),

    @SerializedName("WPA2")
    WPA2 ("WPA2"),

    @SerializedName("WPA2PSK")
    WPA2_PRE_SHARED_KEY ("WPA2PSK"),

    @SerializedName("WPA/WPA2 Mixed")
    WPA_WPA2_MIXED ("WPA/WPA2 Mixed"),

    @SerializedName("WPAPSK/WPA2PSK Mixed")
    WPA_WPA2_MIXED_PRE_SHARED_KEY ("WPAPSK/WPA2PSK Mixed");

    private final String alias;

    SecurityMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
