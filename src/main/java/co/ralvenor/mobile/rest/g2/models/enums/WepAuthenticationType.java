/*
 * Lists the WEP authentication choices, open, automatic or shared key, with the exact text, space
 * and case included, that Gson reads and getAlias returns.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WepAuthenticationType implements G2ModelAlias{
    @SerializedName("Open")
    OPEN ("Open"),

    @SerializedName("Auto")
    AUTO ("Auto"),

    @SerializedName("Shared Key")
    SHARED_KEY ( "Shared Key");

    private final String alias;

    WepAuthenticationType(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
