/*
 * Two network roles, each serialised by Gson under the same uppercase text that getAlias returns
 * from the shared constants.
 */
package co.ralvenor.mobile.rest.cloud.models.enums;

import com.google.gson.annotations.SerializedName;

public enum NetworkRole implements WebServerModelAlias {
    @SerializedName("ADMIN")
    ADMIN(NETWORK_ROLE_ADMIN),
    @SerializedName("OWNER")
    OWNER(NETWORK_ROLE_OWNER);

    private final String alias;

    NetworkRole(String alias) {
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return alias;
    }
}
