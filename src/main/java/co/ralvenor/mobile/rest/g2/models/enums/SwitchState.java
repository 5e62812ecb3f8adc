/*
 * Maps an on/off setting to the Enable and Disable text, both for Gson and, through fromAlias, for
 * strings read by hand.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum SwitchState implements G2ModelAlias {
    @SerializedName("Enable")
    ENABLE (ENABLE_ALIAS),

    @SerializedName("Disable")
    DISABLE (DISABLE_ALIAS);

    private final String alias;

    SwitchState(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Null returns null; Enable or Disable, matched exactly and case-sensitively, return the
     * constant; any other text, such as enable, throws IllegalArgumentException.
     */
    public static SwitchState fromAlias(String state){
        if (state == null){
            return null;
        }

        switch (state){
            case DISABLE_ALIAS:
                return DISABLE;
            case G2ModelAlias.ENABLE_ALIAS:
                return ENABLE;
            default:
                throw new IllegalArgumentException("Unmapped alias: " + state);
        }
    }

}
