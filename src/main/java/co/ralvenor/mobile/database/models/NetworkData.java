/*
 * Maps a network the user belongs to between the cloud Network model and the "NetworkData" table.
 * The constructor copies id, name, role alias and default flag, and toValues and fromCursor move
 * these plus userId, storing the flag as 0 or 1. Identity is the network id alone, while ordering
 * follows the name, ignoring case.
 */
package co.ralvenor.mobile.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.rest.cloud.models.Network;

public class NetworkData implements DatabaseModel, Comparable<NetworkData> {
    private long rowId;
    /**
     * No accessor; only fromCursor sets it, so an object built from a Network writes 0 here.
     */
    private long userId;
    private long networkId;
    private String networkName;
    private String networkRole;
    private boolean isDefault;

    public NetworkData() { }

    public NetworkData(Network network) {
        this.networkId = network.getNetworkID();
        this.networkName = network.getNetworkName();
        // Keeps the role's alias string, and a missing role stays null without calling getAlias.
        this.networkRole = network.getNetworkRole() == null ? null : network.getNetworkRole().getAlias();
        this.isDefault = network.isNetworkDefault();
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkRole() {
        return networkRole;
    }

    public void setNetworkRole(String networkRole) {
        this.networkRole = networkRole;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "NetworkData";
    }

    @NonNull
    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("networkId", networkId);
        values.put("networkName", networkName);
        values.put("networkRole", networkRole);
        // Stored as an integer; fromCursor reads back only 1 as true.
        values.put("isDefault", isDefault ? 1 : 0);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkData that = (NetworkData) o;

        // Only networkId counts, so two rows with the same id but different names are equal.
        return networkId == that.networkId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves: id 5 gives 5, and 2^32 + 1 gives
        // 1 ^ 1 in the low word, so 0.
        return (int)(networkId ^ (networkId >>> 32));
    }

    @Override
    public int compareTo(@NonNull NetworkData another) {
        // Same ordering rules as CountryData: a null name only on this side gives -1, two null
        // names give 0, otherwise null names on the other side sort first, and names compare
        // ignoring case.
        if (another == null) {
            // A null other sorts this object after it.
            return 1;
        }
        String thisName = getNetworkName();
        if (thisName == null) {
            return (another.getNetworkName() == null) ? 0 : -1;
        }
        String theirName = another.getNetworkName();
        return (theirName != null) ? thisName.compareToIgnoreCase(theirName) : 1;
    }

    public static NetworkData fromCursor(Cursor cursor) {
        NetworkData result = new NetworkData();
        result.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        result.userId = cursor.getLong(cursor.getColumnIndex("userId"));
        result.networkId = cursor.getLong(cursor.getColumnIndex("networkId"));
        result.networkName = cursor.getString(cursor.getColumnIndex("networkName"));
        result.networkRole = cursor.getString(cursor.getColumnIndex("networkRole"));
        // Any stored value other than 1 reads as false.
        result.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
        return result;
    }
}
