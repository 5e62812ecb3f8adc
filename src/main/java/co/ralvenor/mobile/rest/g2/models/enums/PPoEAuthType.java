/*
 * Lists the PPoE authentication methods: automatic, PAP, CHAP, MS-CHAP and MS-CHAPv2. Each carries
 * the exact text, hyphen and case included, that Gson matches and getAlias returns.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PPoEAuthType implements G2ModelAlias {
    @SerializedName("Auto")
    AUTO ("Auto"),

    @SerializedName("PAP")
    PAP ("PAP"),

    @SerializedName("CHAP")
    CHAP ("CHAP"),

    @SerializedName("MS-CHAP")
    MS_CHAP ("MS-CHAP"),

    @SerializedName("MS-CHAPv2")
    MS_CHAP2 ("MS-CHAPv2");

    private final String alias;

    PPoEAuthType(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
