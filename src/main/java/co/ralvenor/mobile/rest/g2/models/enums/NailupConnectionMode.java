/*
 * Lists whether the connection stays up all the time or is opened on demand, with the text Gson
 * and getAlias use for each.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum NailupConnectionMode implements G2ModelAlias {
    @SerializedName("Nailed")
    NAILED ("Nailed"),

    @SerializedName("Demand")
    DEMAND ("Demand");

    private final String alias;

    NailupConnectionMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
