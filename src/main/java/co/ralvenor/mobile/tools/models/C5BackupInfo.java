/*
 * Turns a C5 backup file made of key=value lines into a PresetC5, or reads the product model from
 * it. toMap decodes the bytes as UTF-8 and rebuilds the map on every call. getParam supplies a
 * fallback for each key the backup lacks. toPreset copies the known keys onto the preset, parsing
 * numbers and enum aliases as it goes.
 */
package co.ralvenor.mobile.tools.models;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.StringUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class C5BackupInfo {

    private static final Log log = LogFactory.create(C5BackupInfo.class);

    /**
     * Stored as passed in and returned as the same array, so a change made through either
     * reference shows up in later parses.
     */
    private byte[] backup;

    public C5BackupInfo(byte[] backup) {
        this.backup = backup;
    }

    /**
     * Any exception while the preset is being filled throws away every parsed value and returns a
     * new preset named backup with only its constructor defaults.
     */
    public PresetC5 toPreset() {
        try {
            Map<String, String> map = toMap();

            PresetC5 preset = new PresetC5("backup");
            preset.setSavedOnServer(false);
            preset.setDeviceName(getParam(map, "DeviceName", ""));
            // A line such as "DownstreamPeakRate= " trims to an empty value, and parseInt throws
            // on it, which sends the whole parse to the outer catch.
            preset.setDownstreamPeakRate(Integer.parseInt(getParam(map, "DownstreamPeakRate", "0")));
            preset.setUpstreamPeakRate(Integer.parseInt(getParam(map, "UpstreamPeakRate", "0")));
            preset.setLocalLatitude(Float.parseFloat(getParam(map, "LLatitude", "0.00")));
            preset.setLocalLongitude(Float.parseFloat(getParam(map, "LLongitude", "0.00")));
            preset.setLanMode(LanMode.fromAlias(getParam(map, "IPAddressMode", LanMode.STATIC.getAlias())));
            preset.setIpAddress(getParam(map, "StaticIP", "192.168.1.20"));
            preset.setGateway(getParam(map, "StaticGateway", "192.168.1.1"));
            preset.setSubnet(getParam(map, "StaticNetmask", "255.255.255.0"));
            preset.setDns(getParam(map, "StaticDNS1", "8.8.8.8"));
            preset.setSecondaryDns(getParam(map, "StaticDNS2", "8.8.4.4"));
            preset.setSsid(getParam(map, "LinkName", ""));
            preset.setSsidUserName(getParam(map, "Username", ""));
            preset.setSsidPassword(getParam(map, "Password", ""));
            preset.setMgmtPassword(getParam(map, "UserPassword", "c6df335e5983be734a92be1057e3778b"));
            preset.setVlanId(getParam(map, "VLANId", "2"));
            preset.setSnmpCommunityString(getParam(map, "CommunityString", "mimosa"));
            preset.setSecurityType(SecurityType.fromAlias(getParam(map, "SecurityType", SecurityType.WPA_PSK1.getAlias()), SecurityType.WPA_PSK1));
            // Only the exact text "1" turns VLAN on, so a value of "true" leaves it off.
            preset.setEnableVlan(getParam(map, "EnableVLAN", "0").equals("1"));
            preset.setWifiMode(WifiMode.fromAlias(getParam(map, "MacProtocol", "auto")));

            final String gainStr = getParam(map, "Gain", String.valueOf(DashboardInfo.SpectrumPowerConfig.DEFAULT_GAIN)); /* Default GAIN value is 10 */
            // Unlike the other numbers, a bad Gain falls back to the default on its own instead of
            // discarding the whole preset.
            try {
                preset.setGain(Integer.parseInt(gainStr));
            } catch (Throwable e){
                /* In case gain will throw exception will set default value */
                preset.setGain(DashboardInfo.SpectrumPowerConfig.DEFAULT_GAIN);
            }
            return preset;
        } catch (Exception e) {
            log.d(e, "Error during parsing backup");
        }

        return new PresetC5("backup");
    }

    @NonNull
    private Map<String, String> toMap() {
        String content = new String(backup, Charset.forName("UTF-8"));
        // Splitting on either \n or \r turns each CRLF ending into an extra empty entry, and those
        // entries never reach the map.
        String[] lines = content.split("[\\n\\r]");

        Map<String, String> map = new HashMap<>();

        for (String line : lines) {
            if (StringUtils.isEmpty(line)) {
                continue;
            }

            // Everything after the first '=' is kept, so "Password=a=b" gives "a=b".
            // Lines without a value are dropped, and a later duplicate key overwrites an earlier
            // one.
            String[] strings = line.split("=");

            // A line with no '=' splits into one element and is skipped.
            if (strings != null && strings.length >= 2) {
                map.put(strings[0].trim(), line.substring(line.indexOf('=') + 1).trim());
            }
        }

        return map;
    }


    /**
     * Parses the whole backup again on each call. A backup with no Product line reports the C5
     * alias.
     */
    public C5Model getModel(){
        return C5Model.fromAlias (getParam(toMap(), "Product", C5Model.C5.getAlias()));
    }


    public byte[] getBackup() {
        return backup;
    }

    /**
     * Only a missing key gives the default; a key that is present with an empty value returns the
     * empty string.
     */
    private String getParam(Map<String, String> map, String paramName, String defValue) {
        String str = map.get(paramName);
        return str == null ? defValue : str;
    }
}
