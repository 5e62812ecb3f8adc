/*
 * Models one network as Gson maps it from JSON: a numeric id, a name, a role and a default flag
 * held as text. Equality and hashing use only the id, but natural ordering sorts by name without
 * regard to case. Sorted order and set or map membership therefore follow different keys.
 */
package co.ralvenor.mobile.rest.cloud.models;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.rest.cloud.models.enums.NetworkRole;

import com.google.gson.annotations.SerializedName;

public class Network implements Comparable<Network> {
    /**
     * Gson reads the id from either "networkID" or "networkId" and always writes it as
     * "networkID".
     */
    @SerializedName(value = "networkID", alternate = {"networkId"})
    private long networkID;
    private String networkName;
    private NetworkRole networkRole;
    private String networkDefault;

    public Network() {
    }

    public Network(long networkID, String networkName, NetworkRole networkRole, String networkDefault) {
        this.networkID = networkID;
        this.networkName = networkName;
        this.networkRole = networkRole;
        this.networkDefault = networkDefault;
    }

    public long getNetworkID() {
        return networkID;
    }

    public void setNetworkID(long networkID) {
        this.networkID = networkID;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public NetworkRole getNetworkRole() {
        return networkRole;
    }

    public void setNetworkRole(NetworkRole networkRole) {
        this.networkRole = networkRole;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Network network = (Network) o;

        return networkID == network.networkID;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
        // does; id 4294967297 has both halves equal to 1 and hashes to 0.
        return (int) (networkID ^ (networkID >>> 32));
    }

    public String getNetworkDefault() {
        return networkDefault;
    }

    public void setNetworkDefault(String networkDefault) {
        this.networkDefault = networkDefault;
    }

    /**
     * True only for "Y" in either case; null or any other text gives false.
     */
    public boolean isNetworkDefault() {
        return networkDefault != null && networkDefault.equalsIgnoreCase("Y");
    }

    @Override
    public int compareTo(@NonNull Network network) {
        // A null argument is handled despite @NonNull and sorts before this network. A null name
        // sorts first and ties with another null name; otherwise "alpha" precedes "Beta" because
        // case is ignored.
        if (network == null) return 1;
        String networkName = getNetworkName();
        if (networkName == null) return network.getNetworkName() == null ? 0 : -1;
        String otherName = network.getNetworkName();
        if (otherName == null) return 1;
        return networkName.compareToIgnoreCase(otherName);
    }
}
