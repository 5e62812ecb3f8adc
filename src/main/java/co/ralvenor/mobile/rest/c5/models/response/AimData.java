/*
 * Gson model of a connected flag and a phy string made of "&"-separated name=value pairs.
 * getParsedInfo turns the phy string into a map with lower-cased names. toSignalInfo reads three
 * numeric entries from that map and wraps them in a SignalInfo, and it returns null instead of
 * throwing when the string is absent or a value can't be read.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AimData {

    /**
     * These names must stay lower case because getParsedInfo lower-cases every name before storing
     * it.
     */
    public static final String STRENGTH = "rssi_average";
    public static final String RX_PHY_RATE = "rx_phy_rate";
    public static final String TX_PHY_RATE = "tx_phy_rate";

    @SerializedName("connected")
    private boolean isConnected;

    @SerializedName("phy")
    private String physInfo;

    public String getPhysInfo() {
        return physInfo;
    }

    public void setPhysInfo(String physInfo) {
        this.physInfo = physInfo;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Parses the "&amp;"-separated name=value pairs of the phy string.
     *
     * @return the values keyed by lower-cased name, empty if there is no phy string
     */
    public Map<String, String> getParsedInfo() {
        if (physInfo == null) {
            return Collections.emptyMap();
        }

        Map<String, String> result = new HashMap<>();
        String[] allNameValuePairs = physInfo.split("&");
        for (String nameValuePair : allNameValuePairs) {
            // A piece with no "=" or with nothing after it splits into one element and is skipped.
            // Any text after a second "=" is lost, and a repeated name keeps its last value. For
            // example, "RSSI_Average=-52&bad&tx_phy_rate=866" gives rssi_average=-52 and
            // tx_phy_rate=866.
            String[] split = nameValuePair.split("=");
            if (split.length >= 2) {
                result.put(split[0].toLowerCase(), split[1]);
            }
        }
        return result;
    }

    public SignalInfo toSignalInfo() {
        Map<String, String> parsedInfo = getParsedInfo();
        if (parsedInfo == null || parsedInfo.isEmpty()) {
            return null;
        }
        try {
            SignalInfo result = new SignalInfo();
            BasicResponseWrapper.Response<BasicMimosaContent<SignalInfo.SignalInfoDescriptor>> response = new BasicResponseWrapper.Response<>();
            BasicMimosaContent<SignalInfo.SignalInfoDescriptor> bmc = new BasicMimosaContent<>();
            SignalInfo.SignalInfoDescriptor values = new SignalInfo.SignalInfoDescriptor();
            // A missing entry makes Float.parseFloat throw NullPointerException, and a non-numeric
            // entry makes it throw NumberFormatException. The catch below turns either into a null
            // result, so all three entries must be present and numeric.
            float strength = Float.parseFloat(parsedInfo.get(STRENGTH));
            float txPhysRate = Float.parseFloat(parsedInfo.get(TX_PHY_RATE));
            float rxPhysRate = Float.parseFloat(parsedInfo.get(RX_PHY_RATE));
            values.setSignalStrength(strength);
            values.setTxPhysRate(txPhysRate);
            values.setRxPhysRate(rxPhysRate);

            bmc.setValues(values);
            response.setMimosaContent(bmc);
            result.setResponse(response);

            return result;
        } catch (Throwable t) {
            //nothing to do - simple fallback
            return null;
        }
    }
}
