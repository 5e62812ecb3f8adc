/*
 * Lists the wireless channel choices, automatic or a fixed channel from 1 to 11, each carrying the
 * text that Gson reads and writes for it and that getAlias returns.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ChannelSelection implements G2ModelAlias {
    /**
     * The SerializedName value and the constructor argument must stay equal, so that Gson's JSON
     * form and getAlias agree for every constant.
     */
    @SerializedName("Auto")
    AUTO ("Auto"),

    @SerializedName("1")
    CHANNEL_1 ("1"),

    @SerializedName("2")
    CHANNEL_2 ("2"),

    @SerializedName("3")
    CHANNEL_3 ("3"),

    @SerializedName("4")
    CHANNEL_4 ("4"),

    @SerializedName("5")
    CHANNEL_5 ("5"),

    @SerializedName("6")
    CHANNEL_6 ("6"),

    @SerializedName("7")
    CHANNEL_7 ("7"),

    @SerializedName("8")
    CHANNEL_8 ("8"),

    @SerializedName("9")
    CHANNEL_9 ("9"),

    @SerializedName("10")
    CHANNEL_10 ("10"),

    @SerializedName("11")
    CHANNEL_11 ("11");

    private final String alias;

    ChannelSelection(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
