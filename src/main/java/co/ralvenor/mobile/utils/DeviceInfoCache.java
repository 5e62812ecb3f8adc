/*
 * Keeps one lazily created, process-wide record of the last known C5 and G2 device state, which
 * the rest of the app reads through plain getters. Two updateStaticInfo overloads fill the C5
 * fields, one from a web dashboard (DashboardInfo) and one from a REST status descriptor, and
 * updateG2Info fills the G2 fields. Only the web dashboard path also keeps the device's config,
 * which bindC5Preset later copies into a preset, so binding does nothing until that path has seen
 * a config. Uptime is stored as a snapshot plus the time it was taken, and
 * approximatedUptimeMillis extends it to now. The update methods write through getInstance(), so
 * their values land in the singleton whatever object they are called on.
 */
package co.ralvenor.mobile.utils;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.c5.exceptions.CouldNotRetrieveUptimeException;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

import java.util.concurrent.TimeUnit;

public class DeviceInfoCache {

    private final static Log log = LogFactory.create(DeviceInfoCache.class);

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * built object, not a half-published reference.
     */
    private static volatile DeviceInfoCache instance;
    private static final Object lock = new Object();

    private String c5Version;
    private String c5Serial;
    private String c5MacAddress;

    private String c5LinkName;
    private boolean c5Linkconnected;
    private boolean c5HttpsEnabled;
    private DashboardInfo.SNMPConfig snmpConfig;
    private String c5InstallDate;

    private String c5IpAddress;

    private String c5IpSource;
    /**
     * Uptime reported at the moment stored in c5LastSyncTime; the two are read together by
     * approximatedUptimeMillis.
     */
    private long c5LastUptimeMillis;
    /**
     * Stays C5 until a dashboard or status response reports a model.
     */
    private C5Model c5Model = C5Model.C5;
    /**
     * Zero means no C5 sync has happened yet, which approximatedUptimeMillis treats as "do not
     * extrapolate".
     */
    private long c5LastSyncTime;
    /**
     * Held in seconds, as getFormattedLinkUptime converts it with TimeUnit.SECONDS.
     */
    private long linkUptime;

    /**
     * Kept as the alias string, not the enum, and defaults to the WPA_PSK1 alias until a wireless
     * config is read.
     */
    private String c5SecurityType = SecurityType.WPA_PSK1.getAlias();

    private String g2Version;
    private String g2LinkName;
    private boolean g2Linkconnected;
    private String g2ipAddress;
    private String g2IpSource;
    private long g2LastUptimeMillis;
    private long g2LastSyncTime;

    private String linkSpeed;

    /**
     * wifiMode is the configured mode (from the config's UI MAC protocol); actualWiFiMode is the
     * mode the device reports it is running in.
     */
    private WifiMode wifiMode = WifiMode.AUTO;
    private WifiMode actualWiFiMode = WifiMode.AUTO;
    /**
     * Set from the device's gigabit capability flag during the web dashboard update; false
     * whenever capabilities are absent.
     */
    private boolean allowSpeedUpdate;

    public void setC5Version(String c5Version) {
        this.c5Version = c5Version;
    }

    public void setAllowSpeedUpdate(boolean allowSpeedUpdate) {
        this.allowSpeedUpdate = allowSpeedUpdate;
    }

    public String getC5InstallDate() {
        return c5InstallDate;
    }

    private void setC5InstallDate(String date) {
        c5InstallDate = date;
    }

    public boolean isAllowSpeedUpdate() {
        return allowSpeedUpdate;
    }

    /**
     * Routes one version string to the field for the given device type; a type other than G2 or C5
     * changes nothing, and a null type throws from the enum switch.
     */
    public void updateVersion(final DeviceType deviceType, final String element) {
        switch (deviceType) {
            case G2:
                setG2Version(element);
                break;
            case C5:
                setC5Version(element);
                break;
        }
    }

    public String getC5Version() {
        return c5Version;
    }

    public SimpleFirmwareVersion getC5FirmwareVersion() {
        return SimpleFirmwareVersion.versionFor(c5Version);
    }

    public String getC5MacAddress() {
        return c5MacAddress;
    }

    /**
     * Splits the second count into days, hours, minutes and seconds, wrapping each smaller unit
     * with a modulo. For 90061 s: 1 day, 25 % 24 = 1 h, 1501 % 60 = 1 m, 1 s, giving "1d 1h 1m 1s
     * ". Zero parts are dropped, so 3600 gives "1h ", and a zero uptime gives an empty string; the
     * result always ends with a space when not empty.
     */
    public String getFormattedLinkUptime() {

        String[] names = new String[]{"d", "h", "m", "s"};
        long[] forms = new long[]{TimeUnit.SECONDS.toDays(linkUptime),
                TimeUnit.SECONDS.toHours(linkUptime) % 24,
                TimeUnit.SECONDS.toMinutes(linkUptime) % 60,
                linkUptime % 60};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < forms.length; i++) {

            long form = forms[i];
            if (form == 0) {
                continue;
            }

            builder.append(form).append(names[i]).append(' ');
        }

        return builder.toString();
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkUptime(long linkUptime) {
        this.linkUptime = linkUptime;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setC5MacAddress(String c5MacAddress) {
        this.c5MacAddress = c5MacAddress;
    }

    public String getC5Serial() {
        return c5Serial;
    }

    public void setC5Serial(String c5Serial) {
        this.c5Serial = c5Serial;
    }

    public String getG2Version() {
        return g2Version;
    }

    public void setG2Version(String g2Version) {
        this.g2Version = g2Version;
    }

    public WifiMode getWifiMode() {
        return wifiMode;
    }

    public void setWifiMode(WifiMode wifiMode) {
        this.wifiMode = wifiMode;
    }

    public WifiMode getActualWiFiMode() {
        return actualWiFiMode;
    }

    public void setActualWiFiMode(WifiMode actualWiFiMode) {
        this.actualWiFiMode = actualWiFiMode;
    }

    public void setC5LinkName(String c5LinkName) {
        this.c5LinkName = c5LinkName;
    }

    public String getC5LinkName() {
        return c5LinkName;
    }

    public void setC5Linkconnected(boolean c5Linkconnected) {
        this.c5Linkconnected = c5Linkconnected;
    }

    public boolean isC5HttpsEnabled() {
        return c5HttpsEnabled;
    }

    private void setC5HttpsEnabled(boolean c5HttpsEnabled) {
        this.c5HttpsEnabled = c5HttpsEnabled;
    }

    public DashboardInfo.SNMPConfig getSnmpConfig() {
        return snmpConfig;
    }

    public void setSnmpConfig(DashboardInfo.SNMPConfig snmpConfig) {
        this.snmpConfig = snmpConfig;
    }

    public boolean isC5Linkconnected() {
        return c5Linkconnected;
    }

    public void setC5IpAddress(String c5IpAddress) {
        this.c5IpAddress = c5IpAddress;
    }

    public String getC5IpAddress() {
        return c5IpAddress;
    }

    public void setC5IpSource(String value) {
        this.c5IpSource = value;
    }

    public String getC5IpSource() {
        return c5IpSource;
    }

    public C5Model getC5Model() {
        return c5Model;
    }

    public void setC5Model(C5Model c5Model) {
        this.c5Model = c5Model;
    }

    public void setC5LastUptimeMillis(long value) {
        c5LastUptimeMillis = value;
    }

    public long getC5LastUptimeMillis() {
        return c5LastUptimeMillis;
    }

    public long getC5LastSyncTime() {
        return c5LastSyncTime;
    }

    public void setC5LastSyncTime(long c5LastSyncTime) {
        this.c5LastSyncTime = c5LastSyncTime;
    }

    public String getG2LinkName() {
        return g2LinkName;
    }

    public void setG2LinkName(String g2LinkName) {
        this.g2LinkName = g2LinkName;
    }

    public boolean isG2Linkconnected() {
        return g2Linkconnected;
    }

    public void setG2Linkconnected(boolean g2Linkconnected) {
        this.g2Linkconnected = g2Linkconnected;
    }

    public String getG2ipAddress() {
        return g2ipAddress;
    }

    public void setG2ipAddress(String g2ipAddress) {
        this.g2ipAddress = g2ipAddress;
    }

    public String getG2IpSource() {
        return g2IpSource;
    }

    public void setG2IpSource(String value) {
        this.g2IpSource = value;
    }

    public long getG2LastUptimeMillis() {
        return g2LastUptimeMillis;
    }

    public void setG2LastUptimeMillis(long g2LastUptimeMillis) {
        this.g2LastUptimeMillis = g2LastUptimeMillis;
    }

    public long getG2LastSyncTime() {
        return g2LastSyncTime;
    }

    public void setG2LastSyncTime(long g2LastSyncTime) {
        this.g2LastSyncTime = g2LastSyncTime;
    }

    /**
     * Before any sync the stored uptime is returned as is (zero by default). After a sync, the
     * time elapsed since the sync is added: uptime 60000 ms synced 5000 ms ago gives 65000 ms.
     */
    public long approximatedUptimeMillis() {
        if (c5LastSyncTime == 0) {
            return c5LastUptimeMillis;
        } else {
            return System.currentTimeMillis() - c5LastSyncTime + c5LastUptimeMillis;
        }
    }

    /**
     * Security type stored as its alias name.
     */
    public String getC5SecurityType() {
        return c5SecurityType;
    }

    /**
     * Security type stored as its alias name.
     *
     * @param securityType
     */
    public void setC5SecurityType(String securityType) {
        c5SecurityType = securityType;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static DeviceInfoCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceInfoCache();
                }
            }
        }

        return instance;
    }

    /**
     * Fills the C5 fields from a web dashboard response. The config is captured first, so
     * bindC5Preset gets it even when the method returns early below because realtime or connection
     * info is missing; in that case no other field, not even the sync time, is touched.
     */
    public void updateStaticInfo(final DashboardInfo element) {
        refreshC5Preset(element);

        DashboardInfo.RealTimeInfo info = element.getRealTimeInfo();

        if (info == null) {
            log.w("The realtime info inside dashboard data is empty which is unexpected");
            return;
        }

        if (info.getConnectionInfo() == null) {
            log.w("The connection info inside dashboad data is empty which is unexpected");
            return;
        }

        String connectedStatus = info.getConnectionInfo().getConnected();
        String linkName = info.getConnectionInfo().getLinkName();
        // The connecting uptime is parsed as a double with 0 as the fallback and truncated to
        // whole seconds, so "12.7" becomes 12.
        long linkUptime = (long) ConversionUtils.parseDouble(info.getConnectionInfo().getConnectingUptime(), 0);

        // Without device info every field in this block keeps its previous value, including link
        // uptime even though it was parsed above.
        if (info.getDeviceInfo() != null) {
            String ipAddress = info.getDeviceInfo().getiPAddress();
            String macAddress = info.getDeviceInfo().getMac5_0();
            String ipSource = info.getDeviceInfo().getiPSource();
            String version = info.getDeviceInfo().getVersion();
            String installDate = info.getDeviceInfo().getInstallDate();
            String serialNumber = info.getDeviceInfo().getSerialNumber();
            String linkSpeed = info.getDeviceInfo().getEthernetSpeed();

            // Consider failover as DHCP
            ipSource = ipSource != null && ipSource.equalsIgnoreCase("failover") ? "DHCP" : ipSource;
            DashboardInfo.Capabilities capabilities = info.getDeviceInfo().getCapabilities();
            boolean gige = capabilities != null && capabilities.isGige();

            DeviceInfoCache.getInstance().setAllowSpeedUpdate(gige);
            DeviceInfoCache.getInstance().setC5Version(version);
            DeviceInfoCache.getInstance().setC5InstallDate(installDate);

            DeviceInfoCache.getInstance().setC5IpAddress(ipAddress);
            DeviceInfoCache.getInstance().setC5MacAddress(macAddress);
            DeviceInfoCache.getInstance().setC5IpSource(ipSource);
            DeviceInfoCache.getInstance().setC5Serial(serialNumber);
            DeviceInfoCache.getInstance().setLinkSpeed(linkSpeed);

            DeviceInfoCache.getInstance().setLinkUptime(linkUptime);

            // Reads the running wireless mode as the actual mode; the configured mode is taken
            // from the wireless config at the end of the method.
            DeviceInfoCache.getInstance().setActualWiFiMode(WifiMode.fromAlias(element.getRealTimeInfo().getDeviceInfo().getWirelessMode()));
        }

        if (element.getConfig() != null && element.getConfig().getModel() != null) {
            String model = element.getConfig().getModel();
            DeviceInfoCache.getInstance().setC5Model(C5Model.fromAlias(model));
        }

        if (element.getConfig() != null && element.getConfig().getWirelessConfig() != null) {
            String securityType = element.getConfig().getWirelessConfig().getSecurityType();
            log.d("Extracting wireless secuity type %s", securityType);
            DeviceInfoCache.getInstance().setC5SecurityType(securityType);
        }

        if (element.getConfig() != null && element.getConfig().getServices() != null) {
            boolean httpsEnabled = element.getConfig().getServices().isHttpsEnabled();
            log.d("Extracting https enabled %s", httpsEnabled);
            DeviceInfoCache.getInstance().setC5HttpsEnabled(httpsEnabled);
        }

        if (element.getConfig() != null && element.getConfig().getSnmpConfig() != null) {
            DashboardInfo.SNMPConfig snmpConfig = element.getConfig().getSnmpConfig();
            log.d("Extracting snmpConfig enabled");
            DeviceInfoCache.getInstance().setSnmpConfig(snmpConfig);
        }

        // A missing or unparseable uptime is only logged, leaving the previous uptime value in
        // place while the rest of the update continues.
        try {
            long uptime = extractUptimeValue(element);
            DeviceInfoCache.getInstance().setC5LastUptimeMillis(uptime);
        } catch (Throwable thr) {
            log.w(thr, "Can not extract uptime from web dashboard for C5");
        }

        DeviceInfoCache.getInstance().setC5LinkName(linkName);
        log.d("Connected To A5 status: " + connectedStatus);
        // Connected only when the status string is exactly "1"; null or any other value counts as
        // disconnected.
        DeviceInfoCache.getInstance().setC5Linkconnected(connectedStatus != null && connectedStatus.equals("1"));

        // Stamped after the uptime is stored, so approximatedUptimeMillis extrapolates from this
        // moment.
        DeviceInfoCache.getInstance().setC5LastSyncTime(System.currentTimeMillis());
        if (element.getConfig() != null && element.getConfig().getWirelessConfig() != null) {
            DeviceInfoCache.getInstance().setWifiMode(WifiMode.fromAlias(element.getConfig().getWirelessConfig().getUiMacProtocol()));
        }
    }

    /**
     * Reads the dashboard time as uptime in HH:MM:SS with exactly two digits per part: "01:02:03"
     * gives 3600000 + 120000 + 3000 = 3723000 ms. An empty or null string gives 0, while a missing
     * info chain or any other format, such as "1:02:03", throws CouldNotRetrieveUptimeException;
     * two digits cap hours at 99.
     */
    public static long extractUptimeValue(DashboardInfo element) {
        if (element == null || element.getRealTimeInfo() == null
                || element.getRealTimeInfo().getDateTimeInfo() == null) {
            throw new CouldNotRetrieveUptimeException();
        }

        String upTimeStr = element.getRealTimeInfo().getDateTimeInfo().getTime();
        if (StringUtils.isEmpty(upTimeStr)) {
            return 0;
        }

        if (upTimeStr.matches("\\d{2}:\\d{2}:\\d{2}")) {
            String[] times = upTimeStr.split(":");
            int hours = Integer.parseInt(times[0]);
            int minutes = Integer.parseInt(times[1]);
            int seconds = Integer.parseInt(times[2]);

            return TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS) +
                    TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES) +
                    TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS);
        } else {
            throw new CouldNotRetrieveUptimeException();
        }
    }

    /**
     * Fills the C5 fields from a REST status descriptor; a null descriptor changes nothing. Unlike
     * the web dashboard path it does not replace the cached config, so bindC5Preset keeps using
     * the config from the last web dashboard.
     */
    public void updateStaticInfo(final DeviceStatus.StatusDescriptor element) {
        if (element == null) {
            log.w("The status info is empty which is unexpected");
            return;
        }

        String macAddress = element.getWlanMac();
        String version = element.getVersion();
        String serialNumber = element.getSerialNumber();
        String model = element.getModel();

        // Fall back to the wireless mode when the current MAC protocol is missing
        String originalWirelessMode = element.getCurMacProtocol();
        // Prefers the current MAC protocol and falls back to the wireless mode only when the
        // former is null.
        if (originalWirelessMode == null) {
            originalWirelessMode = element.getWirelessMode();
        }

        // A failed parse of the last reboot value is logged and leaves the previous uptime in
        // place; the other fields are still updated.
        try {
            long uptime = DateUtils.parseRestUptime(element.getLastReboot());

            DeviceInfoCache.getInstance().setC5LastUptimeMillis(uptime);
            DeviceInfoCache.getInstance().setC5LastUptimeMillis(uptime);
        } catch (Throwable throwable) {
            log.w(throwable, "Can not extract uptime from REST dashboard for C5");
        }

        DeviceInfoCache.getInstance().setC5Version(version);
        DeviceInfoCache.getInstance().setC5MacAddress(macAddress);
        // The sync time is stamped even when the uptime parse above failed.
        DeviceInfoCache.getInstance().setC5LastSyncTime(System.currentTimeMillis());

        DeviceInfoCache.getInstance().setC5Serial(serialNumber);
        DeviceInfoCache.getInstance().setC5Model(C5Model.fromAlias(model));
        DeviceInfoCache.getInstance().setActualWiFiMode(WifiMode.fromAlias(originalWirelessMode));
    }

    /**
     * Needs non-null device information and client status and at least one client entry; with an
     * empty entry list get(0) throws after version, sync time and IP have already been stored. The
     * current wall-clock time goes into both the sync time and the uptime field, and the link is
     * marked connected without checking any status.
     */
    public static void updateG2Info(final DashboardData element) {
        String version = element.getDeviceInformation().getSoftwareVersion();

        DeviceInfoCache.getInstance().setG2Version(version);
        DeviceInfoCache.getInstance().setG2LastSyncTime(System.currentTimeMillis());
        DeviceInfoCache.getInstance().setG2LastUptimeMillis(System.currentTimeMillis());
        DeviceInfoCache.getInstance().setG2ipAddress(element.getDeviceInformation().getLanIpAddress());

        DashboardData.ClientEntry clientEntry = element.getClientStatus().getEntries().get(0);

        DeviceInfoCache.getInstance().setG2Linkconnected(true);
        // The first client entry's SSID is taken as the link name.
        DeviceInfoCache.getInstance().setG2LinkName(clientEntry.getSsidName());
    }

    /**
     * Last non-null config seen in a web dashboard; null until then, which makes bindC5Preset a
     * no-op.
     */
    private DashboardInfo.Config actualC5DeviceConfig;

    /**
     * A null response or config keeps the previously cached config.
     */
    private void refreshC5Preset(final DashboardInfo element) {
        if (element != null && element.getConfig() != null) {
            this.actualC5DeviceConfig = element.getConfig();
        }
    }

    /**
     * Copies the cached device config into the given preset and its configuration in place,
     * returning the same object. Each config section is copied only when present, so missing
     * sections leave the preset's values as they were; the management password is always set. The
     * preset must have a non-null configuration once a config is cached.
     */
    public PresetC5 bindC5Preset(PresetC5 preset) {
        if (actualC5DeviceConfig == null) {
            return preset;
        }

        DeviceC5Configuration configuration = preset.getConfiguration();

        DashboardInfo.EthernetConfig ethConfig = actualC5DeviceConfig.getEthernetConfig();
        if (ethConfig != null) {
            // An unknown or missing address mode falls back to STATIC.
            LanMode lanMode = LanMode.fromAlias(ethConfig.getIpAddressMode(), LanMode.STATIC);
            configuration.setLanMode(lanMode);
            configuration.setIpAddress(ethConfig.getStaticIP());
            configuration.setGateway(ethConfig.getStaticGateway());
            configuration.setSubnet(ethConfig.getStaticNetmask());
            configuration.setDns(ethConfig.getStaticDNS1());

            preset.setIpAddress(ethConfig.getStaticIP());
            preset.setSecondaryDns(ethConfig.getStaticDNS2());
        }

        DashboardInfo.VlanConfig vlanConfig = actualC5DeviceConfig.getVlanConfig();
        if (vlanConfig != null) {
            configuration.setVlanId(vlanConfig.getVlanId());
            // VLAN counts as enabled unless the flag is null, empty or exactly "0" (matches tests
            // the whole string), so "1" and "00" both enable it.
            preset.setEnableVlan(!(vlanConfig.getEnableVLAN() == null || vlanConfig.getEnableVLAN().isEmpty() || vlanConfig.getEnableVLAN().matches("[0]")));
        }

        DashboardInfo.DeviceConfig deviceConfig = actualC5DeviceConfig.getDeviceConfig();
        if (deviceConfig != null) {
            configuration.setDeviceName(deviceConfig.getDeviceName());
        }

        DashboardInfo.SpectrumPowerConfig powerConfig = actualC5DeviceConfig.getSpectrumPowerConfig();
        if (powerConfig != null) {
            preset.setGain(powerConfig.getGainOrDefault());
        }

        DashboardInfo.LocationConfig locationConfig = actualC5DeviceConfig.getLocationConfig();
        if (locationConfig != null) {
            // Coordinates are parsed without a fallback, so a null or non-numeric latitude or
            // longitude throws out of the method.
            preset.setLocalLatitude(Float.parseFloat(locationConfig.getLocalLatitude()));
            preset.setLocalLongitude(Float.parseFloat(locationConfig.getLocalLongitude()));
        }

        DashboardInfo.WirelessConfig wirelessConfig = actualC5DeviceConfig.getWirelessConfig();
        if (wirelessConfig != null) {
            configuration.setSsid(wirelessConfig.getLinkName());
            configuration.setSsidPassword(wirelessConfig.getPassPhrase());

            // An unknown security alias falls back to OPEN. For 802.1X the passphrase just copied
            // is replaced, and the username and password both become the credential string built
            // from the cached MAC and serial, so those must be filled before binding.
            SecurityType securityType = SecurityType.fromAlias(wirelessConfig.getSecurityType(), SecurityType.OPEN);
            if (securityType == SecurityType.TYPE_802_1_x) {
                String credentials = buildDefaultEnterpriseCredentials();
                configuration.setSsidUsername(credentials);
                configuration.setSsidPassword(credentials);

            }

            configuration.setSecurityType(securityType);
            configuration.setWifiMode(WifiMode.fromAlias(wirelessConfig.getUiMacProtocol()));
        }

        DashboardInfo.SNMPConfig snmpConfig = actualC5DeviceConfig.getSnmpConfig();
        if (snmpConfig != null) {
            configuration.setSnmpCommunityString(snmpConfig.getCommunityString());
            configuration.setSnmpContact(snmpConfig.getContact());
            configuration.setSnmpTrapServer(snmpConfig.getTrapServer());
            configuration.setSnmpLocation(snmpConfig.getsNMPLocation());
            configuration.setSnmpEnabled(snmpConfig.isEnabled());
        }

        actualC5DeviceConfig.getServices();

        // Fill the actual management password from the credentials section
        configuration.setMgmtPassword(Credentials.getC5ActualPassword());
        return preset;
    }

    @NonNull
    public String buildDefaultEnterpriseCredentials() {
        StringBuilder builder = new StringBuilder();
        if (c5MacAddress != null) {
            String filteredC5MacAddress = c5MacAddress.replaceAll(":", "").trim();
            builder.append(filteredC5MacAddress);
        }

        if (c5Serial != null) {
            String filteredC5Serial = c5Serial.trim();
            builder.append(filteredC5Serial);
        }

        return builder.toString().toUpperCase();
    }

    /**
     * When the serial maps to a C5X and firmwareVersion.newerOrAtLeast(VERSION_2_5_x) is false,
     * VERSION_2_5_x is returned; a null serial, any other model or a new enough version returns
     * the argument unchanged.
     */
    public SimpleFirmwareVersion getMinimumVersionToUpgrade(final SimpleFirmwareVersion firmwareVersion) {
        if (c5Serial != null) {
            C5Model actualType = C5SerialUtils.getC5Type(c5Serial);
            if (actualType == C5Model.C5X && !firmwareVersion.newerOrAtLeast(SimpleFirmwareVersion.VERSION_2_5_x)) {
                return SimpleFirmwareVersion.VERSION_2_5_x;
            }
        }

        return firmwareVersion;
    }

}
