/*
 * Lists which of the four WEP key slots is in use, each sent and read as its digit text, 1 to 4,
 * rather than as a number.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WepKeyIndex implements G2ModelAlias {

    @SerializedName("1")
    INDEX_1 ("1"),

    @SerializedName("2")
    INDEX_2 ("2"),

    @SerializedName("3")
    INDEX_3 ("3"),

    @SerializedName("4")
    INDEX_4 ("4");

    private final String alias;

    WepKeyIndex(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
