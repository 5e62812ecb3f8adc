/*
 * Reads legacy user records, stored as a set of JSON strings in SPUtils under
 * "extra_users_data_set", and turns each into a Session with its networks, countries and a User.
 * migrateAllToSession loads the records through getAllFromPrefs and converts each one with
 * convertUserData. clearAll deletes the same key, so the old data must be migrated before
 * clearing. The sessions are only returned; nothing here saves them.
 */
package co.ralvenor.mobile.utils;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.database.models.CountryData;
import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.database.models.User;
import co.ralvenor.mobile.models.UserData;
import co.ralvenor.mobile.rest.cloud.models.CountryInfo;
import co.ralvenor.mobile.rest.cloud.models.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UserDataHelperCompat {

    /**
     * A missing set yields an immutable empty list. Otherwise each stored string becomes one
     * UserData via UserData.fromJson, in the set's iteration order, which nothing here fixes.
     */
    public static List<UserData> getAllFromPrefs() {
        Set<String> set = SPUtils.getInstance().getStringSet("extra_users_data_set");
        if (set == null) {
            return Collections.emptyList();
        }
        List<UserData> result = new ArrayList<>(set.size());
        for (String savedUser : set) {
            UserData ud = UserData.fromJson(savedUser);
            result.add(ud);
        }
        return result;
    }

    public static void clearAll() {
        SPUtils.getInstance().clearValue("extra_users_data_set");
    }

    /**
     * One Session per record, in the order getAllFromPrefs returns them. No stored set gives an
     * empty list.
     */
    public static List<Session> migrateAllToSession() {
        List<UserData> oldData = getAllFromPrefs();
        List<Session> result = new ArrayList<>(oldData.size());
        for(UserData userData : oldData) {
            Session session = convertUserData(userData);
            result.add(session);
        }
        return result;
    }

    /**
     * The selected network is the last one whose id equals the record's networkId. If none
     * matches, the session's network stays null and the whole country step is skipped, leaving the
     * session with no countries.
     */
    @NonNull
    private static Session convertUserData(UserData userData) {
        Session session = new Session();
        session.setEmail(userData.getEmail());

        List<Network> networks = userData.getNetworks();

        List<NetworkData> allNetworks = new ArrayList<>(userData.getNetworks().size());
        NetworkData networkData = null;
        for (Network network : networks) {
            NetworkData nd = new NetworkData(network);
            allNetworks.add(nd);
            if(nd.getNetworkId() == userData.getNetworkId()) {
                networkData = nd;
            }
        }
        session.setAllNetworks(allNetworks);
        session.setNetwork(networkData);

        if(networkData != null) {
            List<CountryInfo> countries = userData.getCountries();
            List<CountryData> allCountries = new ArrayList<>(countries.size());
            CountryData countryData = null;
            for(CountryInfo countryInfo: countries) {
                // Every country is tied to the selected network's id, not to a per-country
                // network.
                CountryData cd = new CountryData(networkData.getNetworkId(), countryInfo);
                allCountries.add(cd);
                // The record's country code is converted to a String to compare, so a stored 1
                // matches a code of "1". A later match replaces an earlier one.
                if(cd.getCountryCode().equals(String.valueOf(userData.getCountryCode()))) {
                    countryData = cd;
                }
            }
            session.updateCountries(allCountries);
            session.setCountryData(countryData);
        }

        // The User is built from the session after selection, so its networkId and countryCode are
        // null when nothing matched. Email and names come straight from the record.
        User user = new User();
        user.setEmail(userData.getEmail());
        user.setNetworkId(session.getNetwork() == null ? null : session.getNetwork().getNetworkId());
        user.setFirstName(userData.getFirstName());
        user.setLastName(userData.getLastName());
        user.setCountryCode(session.getCountryData() != null ? session.getCountryData().getCountryCode() : null);
        session.setUser(user);

        return session;
    }

}
