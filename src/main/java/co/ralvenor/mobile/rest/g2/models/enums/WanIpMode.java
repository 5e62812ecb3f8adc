/*
 * Lists whether the WAN address comes by DHCP or is static, and turns a raw string back into a
 * constant through fromAlias.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WanIpMode implements G2ModelAlias {
    @SerializedName("DHCP")
    DHCP ("DHCP"),

    @SerializedName("Static IP")
    STATIC_IP ("Static IP");

    private final String alias;

    WanIpMode(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Null returns null; DHCP or Static IP, matched exactly, return the constant; any other text
     * falls out of the switch to the throw.
     */
    public static WanIpMode fromAlias(String v) {
        if (v == null){
            return null;
        }

        switch (v){
            case WAN_IP_MODE_DHCP:
                return DHCP;

            case WAN_IP_MODE_STATIC_IP:
                return STATIC_IP;
        }

        throw new IllegalArgumentException("Unsupported alias " + v);
    }
}
