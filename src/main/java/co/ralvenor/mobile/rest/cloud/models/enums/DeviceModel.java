/*
 * Lists device models and links each constant's Gson name to its alias; both come from the same
 * text, so JSON names and alias lookups agree.
 */
package co.ralvenor.mobile.rest.cloud.models.enums;

import com.google.gson.annotations.SerializedName;

public enum DeviceModel implements WebServerModelAlias {
    @SerializedName("C5")
    C5(DEVICE_MODEL_C5),
    @SerializedName("G2")
    G2(DEVICE_MODEL_G2),
    @SerializedName("A5")
    A5(DEVICE_MODEL_A5),
    @SerializedName("C5c")
    C5C(DEVICE_MODEL_C5C);

    private final String alias;

    DeviceModel(String alias) {
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public static DeviceModel fromAlias(String alias, DeviceModel _default) {
        // A null alias returns null, not _default, and an unknown alias returns _default. Matching
        // is case-sensitive, so "C5c" gives C5C but "c5c" falls back.
        if (alias == null) return null;
        for (DeviceModel deviceModel : values()) {
            if (deviceModel.getAlias().equals(alias)) {
                return deviceModel;
            }
        }
        return _default;
    }
}
