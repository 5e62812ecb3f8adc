/*
 * Names the firmware actions: caching, list syncing, downloading, removal and subscription. Each
 * constant carries an alias made of this enum's full class name plus the constant name, so the
 * string stays distinct from identically named actions declared elsewhere.
 */
package co.ralvenor.mobile.tools.models.enums;

public enum  AccessFirmwareAction {

    INIT_CACHE (AccessFirmwareAction.class.getName() + ".INIT_CACHE"),
    SYNC_LIST (AccessFirmwareAction.class.getName() + ".SYNC_LIST"),
    DOWNLOAD (AccessFirmwareAction.class.getName() + ".DOWNLOAD"),
    DOWNLOAD_LATEST (AccessFirmwareAction.class.getName() + ".DOWNLOAD_LATEST"),
    REMOVE (AccessFirmwareAction.class.getName() + ".REMOVE"),
    SUBSCRIBE (AccessFirmwareAction.class.getName() + ".SUBSCRIBE"),
    UNSUBSCRIBE (AccessFirmwareAction.class.getName() + ".UNSUBSCRIBE");

    /**
     * The alias is fixed at construction and is the only per-constant data.
     */
    private final String alias;

    private AccessFirmwareAction(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }


}
