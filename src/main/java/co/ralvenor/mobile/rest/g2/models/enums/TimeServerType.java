/*
 * Lists whether the time server is the default one or set by the user; MANUAL is sent and read as
 * User.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum TimeServerType implements G2ModelAlias {
    @SerializedName("Default")
    DEFAULT ("Default"),

    @SerializedName("User")
    MANUAL ("User");

    private final String alias;

    TimeServerType(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
