/*
 * Holds the signed-in session: email, user, chosen network and country, the list of networks, and
 * per-network caches of countries and C5 and G2 presets. It is stored as one "Session" row whose
 * "jsonData" column is the whole object serialized by ConversionUtils. fromCursor parses that
 * JSON, then overrides rowId and email from their own columns. The update methods group incoming
 * items by network id and replace only the lists of networks that appear, leaving others intact.
 */
package co.ralvenor.mobile.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Session implements DatabaseModel {
    private long rowId;
    private String email;
    private User user;
    private NetworkData networkData;
    private List<NetworkData> networks = new ArrayList<>();
    private Map<Long, List<CountryData>> countries = new HashMap<>();
    private Map<Long, List<PresetC5>> c5presets = new HashMap<>();
    private Map<Long, List<PresetG2>> g2presets = new HashMap<>();
    private CountryData countryData;

    public Session() { }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public NetworkData getNetwork() {
        return networkData;
    }

    /**
     * Also copies the network id onto the user when one is set, which needs a non-null argument;
     * set the user first for this copy to happen.
     */
    public void setNetwork(NetworkData networkData) {
        this.networkData = networkData;
        if (this.user != null) {
            user.setNetworkId(networkData.getNetworkId());
        }
    }

    public CountryData getCountryData() {
        return countryData;
    }

    public void setCountryData(CountryData countryData) {
        this.countryData = countryData;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "Session";
    }

    @NonNull
    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        // Unlike the other models, the row id goes into the values as "_id".
        values.put("_id", rowId);
        values.put("email", email);
        // The JSON holds the whole object, including rowId and email, which also have their own
        // columns.
        values.put("jsonData", ConversionUtils.toJson(this));
        return values;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    public static Session fromCursor(Cursor cursor) {
        Session result = ConversionUtils.fromJson(cursor.getString(cursor.getColumnIndex("jsonData")), Session.class);
        // Returns null when fromJson yields null, so callers must check.
        if (result == null) {
            return null;
        }
        result.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        result.email = cursor.getString(cursor.getColumnIndex("email"));
        return result;
    }

    public void setAllNetworks(List<NetworkData> networks) {
        // Copies the list, so later changes to the caller's list do not reach the session.
        this.networks = new ArrayList<>(networks);
    }

    /**
     * E.g. A and B in network 1 and C in network 2 give {1: [A, B], 2: [C]}; putAll then replaces
     * those two lists and keeps network 3's. An empty input changes nothing.
     */
    public void updateCountries(List<CountryData> searchResults) {
        Map<Long, List<CountryData>> newData = new HashMap<>();
        for (CountryData countryData : searchResults) {
            List<CountryData> theData = newData.get(countryData.getNetworkId());
            if (theData == null) {
                theData = new ArrayList<>();
                newData.put(countryData.getNetworkId(), theData);
            }
            theData.add(countryData);
        }
        countries.putAll(newData);
    }

    public void updateC5Presets(List<PresetC5> presets) {
        // updatePresets changes the map in place and returns it, so this assignment has the same
        // effect as the bare call below.
        c5presets = updatePresets(c5presets, presets);
    }

    public void updateG2Presets(List<PresetG2> presets) {
        updatePresets(g2presets, presets);
    }

    private <T extends Preset> Map<Long, List<T>> updatePresets(Map<Long, List<T>> presetHashMap, List<T> presets) {
        Map<Long, List<T>> newData = new HashMap<>();
        for (T preset : presets) {
            // Presets with no network id are dropped, since they have no key to group under.
            if (preset.getNetworkId() == null) {
                continue;
            }
            List<T> theData = newData.get(preset.getNetworkId().longValue());
            if (theData == null) {
                theData = new ArrayList<>();
                newData.put(preset.getNetworkId().longValue(), theData);
            }
            theData.add(preset);
        }
        presetHashMap.putAll(newData);
        return presetHashMap;
    }

    public List<NetworkData> getAllNetworks() {
        // A read-only view; setAllNetworks swaps in a new list, so a view taken earlier keeps
        // showing the old one.
        return Collections.unmodifiableList(networks);
    }

    public List<PresetC5> getC5Presets() {
        return wrapPresets(c5presets);
    }

    public List<PresetG2> getG2Presets() {
        return wrapPresets(g2presets);
    }

    /**
     * Flattens every network's list into one; the order follows HashMap iteration and is not
     * defined.
     */
    private <T extends Preset> List<T> wrapPresets(Map<Long, List<T>> presetHashMap) {
        List<T> presetData = new LinkedList<>();
        for (List<T> theseData : presetHashMap.values()) {
            presetData.addAll(theseData);
        }
        return Collections.unmodifiableList(presetData);
    }

    public List<CountryData> getCountries(long networkId) {
        List<CountryData> theCountries = countries.get(networkId);
        // Returns the cached list itself rather than a copy, so changes by the caller alter the
        // cache; an unknown network gives an empty immutable list.
        return theCountries == null ?  Collections.<CountryData>emptyList() : theCountries;
    }
}
