/*
 * Holds a user's profile (email, names, chosen country and network, and lists of available
 * networks and countries) and converts it to and from JSON through ConversionUtils. The Network
 * and CountryInfo setters flatten those objects into separate id, code and name fields, and only
 * these flat values are stored. Identity rests on the email alone.
 */
package co.ralvenor.mobile.models;

import android.text.TextUtils;

import co.ralvenor.mobile.rest.cloud.models.CountryInfo;
import co.ralvenor.mobile.rest.cloud.models.Network;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class UserData {

    /**
     * Written as "country", but Gson also reads it from "countryCode" when deserializing.
     */
    @SerializedName(value = "country", alternate = "countryCode")
    private String countryCode;
    private String countryName;
    /**
     * Starts at 0 with the no-arg constructor. setNetwork(null) stores -1, which isNetworkSet
     * treats as no network.
     */
    private long networkId;
    private String networkName;
    /**
     * Both lists start empty rather than null, so iterating them needs no null check unless a
     * setter or the parser stores null.
     */
    private List<Network> networks = Collections.emptyList();
    private List<CountryInfo> countries = Collections.emptyList();
    private String email;
    private String lastName;
    private String firstName;

    public UserData() {
    }

    /**
     * Country and network are flattened last, through setCountry and setNetwork, so their null
     * rules apply here too.
     */
    public UserData(String email, String firstName, String lastName, Network network, CountryInfo country) {
        this.email = email;
        this.lastName = lastName;
        this.firstName = firstName;

        setCountry(country);
        setNetwork(network);
    }

    public UserData(String email, Network network, CountryInfo country) {
        this(email, null, null, network, country);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public void setNetworks(List<Network> networks) {
        this.networks = networks;
    }

    public List<CountryInfo> getCountries() {
        return countries;
    }

    public void setCountries(List<CountryInfo> countries) {
        this.countries = countries;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * Id and name come from one argument, so they stay in step. A null network gives id -1 and a
     * null name.
     */
    public void setNetwork(Network network) {
        this.networkId = network == null ? -1L : network.getNetworkID();
        this.networkName = network == null ? null : network.getNetworkName();
    }

    public void setCountry(CountryInfo country) {
        this.countryCode = (country == null ? null : country.getCountryCode());
        this.countryName = (country != null ? country.getCountryName() : null);
    }

    public String toJson() {
        return ConversionUtils.toJson(this);
    }

    public String getInitials() {
        StringBuilder ret = new StringBuilder();
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            ret.append(firstName.charAt(0))
                    .append(lastName.charAt(0));
        } else if (!TextUtils.isEmpty(email)) {
            String prefix = email.substring(0, Math.min(2, email.length()));
            return prefix.replaceAll("@", prefix.substring(0, 1));
        }
        return ret.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserData userData = (UserData) o;

        // Only the email decides equality and the hash, so users with the same email but different
        // names or networks are equal. Two null emails are also equal.
        if (email != null ? !email.equals(userData.email) : userData.email != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return email != null ? email.hashCode() : 0;
    }

    /**
     * Any failure while parsing, malformed JSON included, returns null instead of throwing.
     */
    public static UserData fromJson(String json) {
        try {
            return ConversionUtils.fromJson(json, UserData.class);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A user made with the no-arg constructor has networkId 0, so it counts as set until
     * setNetwork(null) or setNetworkId(-1).
     */
    public boolean isNetworkSet() {
        return networkId >= 0 || countryCode != null;
    }
}
