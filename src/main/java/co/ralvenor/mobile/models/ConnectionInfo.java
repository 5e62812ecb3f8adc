package co.ralvenor.mobile.models;

import android.net.ConnectivityManager;

import co.ralvenor.mobile.utils.Objects;

/**
 * Connection Info object to store current connected WIFI Network information
 */

public final class ConnectionInfo {

    /**
     * type is null before the first update, or when the last update was neither mobile nor WiFi.
     */
    private Integer type;
    private String ssid;

    /**
     * @return true - if {@link #type} or {@link #ssid} properties are not null
     */
    public boolean isInitialized() {
        return type != null || ssid != null;
    }

    /**
     * Populates current object with new incoming Connection info.
     *
     * @param type Connection type. One of <br>{@link ConnectivityManager#TYPE_MOBILE} or
     *             <br>{@link ConnectivityManager#TYPE_WIFI}
     * @param ssid WIFI Network name or <br>null in case if {@link ConnectivityManager#TYPE_MOBILE}
     * @return true only if incoming info is <i>different</i> from current state
     */
    public boolean update(final int type, final String ssid) {
        // Both fields are always overwritten, and the result is true if either one differed. For
        // example, WIFI/"home" followed by WIFI/"guest" returns true. Repeating the same call
        // returns false. Any other connection type is stored as null.
        boolean updated = false;

        // updating a type
        if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
            // state is updated only if it was previously different
            updated |= this.type == null || this.type != type;
            // setting new value
            this.type = type;
        } else {
            // if previous state was not null - setting it to null
            // setting condition -> if this field is already in a state 'null' -> no updates occurred
            updated |= this.type != null;
            // setting a state -> this is not mobile nor wifi
            this.type = null;
        }

        // updating a value
        // updated states are computed against previous state
        updated |= !Objects.equals(this.ssid, ssid);
        this.ssid = ssid;

        return updated;
    }

}
