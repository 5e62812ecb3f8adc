/*
 * Collects the data for one device report in a single shared object and turns it into display
 * strings. Callers get the object from getInstance and fill it through the setters: dashboard
 * info, speed test, signal info, status descriptor and pictures. They then read labelled values
 * through the getters, usually after checking the matching has... method. All per-report state
 * lives in a nested ReportData holder, so reset swaps in a fresh empty holder in one step, while
 * the image URI list is kept outside it and survives reset. Most getters walk a chain of nested
 * response objects and fall back to N/A, or for a few to an empty string, zero or the current
 * date, when a link is missing or fails.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.net.Uri;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.SpeedTestInfo;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Declared abstract with a private constructor, so the only instance is the anonymous subclass
 * created below, and no outside code can instantiate or extend it.
 */
public abstract class ReportGenerationHelper {
    /**
     * The one shared instance; state set by one screen stays visible to every later caller until
     * it is overwritten or reset is called.
     */
    private static final ReportGenerationHelper instance = new ReportGenerationHelper() {
    };

    /**
     * Holder for the current report; reset replaces it as a whole rather than clearing its fields
     * one by one.
     */
    private ReportData reportData = new ReportData();

    private DeviceStatus statusInfo;

    /**
     * Kept outside ReportData, so reset leaves this list as it was; it changes only through
     * setImagesUris.
     */
    private List<String> imagesUris;

    /**
     * Fallback text returned by most getters when the source value is absent or cannot be read.
     */
    public static final String NOT_AVAILABLE = "N/A";
    public static final String STATE_ENABLED = "Enabled";
    public static final String STATE_DISABLED = "Disabled";

    private ReportGenerationHelper() {

    }

    /**
     * Starts a new report by dropping every dashboard, speed test, signal, status and picture
     * value at once; the previous holder is simply discarded.
     */
    public final void reset() {
        reportData = new ReportData();
    }

    /**
     * Stores the dashboard response that backs the device, configuration, remote and signal meter
     * getters; passing null makes all of them fall back.
     */
    public final void setC5Data(DashboardInfo info) {
        reportData.dashboardInfo = info;
    }

    /**
     * Backs the ping, speed, server, date, SSID and image getters; hasSpeedTestData reports
     * whether this has been set.
     */
    public final void setSpeedTestData(SpeedTestInfo info) {
        reportData.speedTestInfo = info;
    }

    /**
     * Backs getRSSI, getFrequency and getNoise, which read the values block of this response.
     */
    public final void setSignalInfo(SignalInfo signalInfo) {
        reportData.signalInfo = signalInfo;
    }

    /**
     * Appends to the list created with the holder, so it works straight after reset; the same URI
     * can be added more than once.
     */
    public final void addPicture(Uri uri) {
        reportData.picturesList.add(uri);
    }

    public static ReportGenerationHelper getInstance() {
        return instance;
    }

    /**
     * Returns the raw stored object, possibly null, unlike the string getters that substitute N/A.
     */
    public DashboardInfo getDashboardData() {
        return reportData.dashboardInfo;
    }

    public SpeedTestInfo getSpeedTestInfo() {
        return reportData.speedTestInfo;
    }

    public SignalInfo getSignalInfo() {
        return reportData.signalInfo;
    }

    /**
     * Guards every link from the dashboard down to the device info, so a partly filled response
     * yields N/A instead of an exception.
     */
    public String getDeviceName() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getDeviceName();
        } else {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Joins latitude and longitude exactly as written in the config, e.g. "45.5" and "-73.6" give
     * "45.5, -73.6"; if either is null the whole location is N/A.
     */
    public String getLocation() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getLocationConfig() != null
                && reportData.dashboardInfo.getConfig().getLocationConfig().getLocalLatitude() != null
                && reportData.dashboardInfo.getConfig().getLocationConfig().getLocalLongitude() != null) {
            StringBuilder sb = new StringBuilder();

            sb.append(reportData.dashboardInfo.getConfig().getLocationConfig().getLocalLatitude());
            sb.append(", ");
            sb.append(reportData.dashboardInfo.getConfig().getLocationConfig().getLocalLongitude());

            return sb.toString();
        } else {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Parses the latitude text; a missing chain link or non-numeric text such as "abc" is caught
     * and gives 0.0, so callers cannot tell a real zero from absent data.
     */
    public double getLatitude() {
        try {
            return Double.parseDouble(reportData.dashboardInfo.getConfig().getLocationConfig().getLocalLatitude());
        } catch (Throwable th) {
            return 0.00D;
        }
    }

    /**
     * Same parsing and 0.0 fallback as getLatitude, applied to the longitude text.
     */
    public double getLongitude() {
        try {
            return Double.parseDouble(reportData.dashboardInfo.getConfig().getLocationConfig().getLocalLongitude());
        } catch (Throwable th) {
            return 0.00D;
        }
    }

    /**
     * The has... checks report only whether the section object exists, not whether its fields are
     * filled, so the matching getters can still return N/A after a true result.
     */
    public boolean hasEthernetConfig() {
        return reportData.dashboardInfo != null && reportData.dashboardInfo.getConfig() != null && reportData.dashboardInfo.getConfig().getEthernetConfig() != null;
    }

    public boolean hasWiFiConfig() {
        return reportData.dashboardInfo != null && reportData.dashboardInfo.getConfig() != null && reportData.dashboardInfo.getConfig().getWirelessConfig() != null;
    }

    public boolean hasRemoteConfig() {
        return reportData.dashboardInfo != null && reportData.dashboardInfo.getRealTimeInfo() != null && reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo() != null;
    }

    public boolean hasSpeedTestData() {
        return reportData.speedTestInfo != null;
    }

    public boolean hasSignalData() {
        return reportData.signalInfo != null;
    }

    public boolean hasVlanConfig() {
        return reportData.dashboardInfo != null && reportData.dashboardInfo.getConfig() != null && reportData.dashboardInfo.getConfig().getVlanConfig() != null;
    }

    /**
     * Reads the IP address mode and relabels it: "dhcp" in any letter case, e.g. "DHCP", becomes
     * "DHCP + Static Failover". Any other mode text, such as "static", is passed through, and a
     * missing mode gives N/A.
     */
    public String getLanMode() {
        String value;

        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig().getIpAddressMode() != null) {
            value = reportData.dashboardInfo.getConfig().getEthernetConfig().getIpAddressMode();
        } else {
            value = NOT_AVAILABLE;
        }

        if ("dhcp".equalsIgnoreCase(value)) {
            value = "DHCP + Static Failover";
        }

        return value;
    }

    /**
     * This getter and the gateway, mask and DNS getters below all read the ethernet config and
     * return the stored text unchanged, or N/A when any link is null.
     */
    public String getIpAddress() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticIP() != null) {
            return reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticIP();
        }

        return NOT_AVAILABLE;
    }

    public String getGateway() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticGateway() != null) {
            return reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticGateway();
        }

        return NOT_AVAILABLE;
    }

    public String getSubnetMask() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticNetmask() != null) {
            return reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticNetmask();
        }
        return NOT_AVAILABLE;
    }

    public String getPrimaryDNS() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticDNS1() != null) {
            return reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticDNS1();
        }

        return NOT_AVAILABLE;
    }

    public String getSecondaryDNS() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig() != null
                && reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticDNS2() != null) {
            return reportData.dashboardInfo.getConfig().getEthernetConfig().getStaticDNS2();
        }

        return NOT_AVAILABLE;
    }

    /**
     * The wireless getters read the wireless config section that hasWiFiConfig checks for.
     */
    public String getWirelessMode() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getWirelessConfig() != null
                && reportData.dashboardInfo.getConfig().getWirelessConfig().getUiMacProtocol() != null) {
            return reportData.dashboardInfo.getConfig().getWirelessConfig().getUiMacProtocol();
        }

        return NOT_AVAILABLE;
    }

    public String getWirelessSSID() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getWirelessConfig() != null
                && reportData.dashboardInfo.getConfig().getWirelessConfig().getLinkName() != null) {
            return reportData.dashboardInfo.getConfig().getWirelessConfig().getLinkName();
        }

        return NOT_AVAILABLE;
    }

    public String getWirelessSecurityType() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getWirelessConfig() != null
                && reportData.dashboardInfo.getConfig().getWirelessConfig().getSecurityType() != null) {
            return reportData.dashboardInfo.getConfig().getWirelessConfig().getSecurityType();
        }
        return NOT_AVAILABLE;
    }

    public String getVlanID() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getVlanConfig() != null
                && reportData.dashboardInfo.getConfig().getVlanConfig().getVlanId() != null) {
            return reportData.dashboardInfo.getConfig().getVlanConfig().getVlanId();
        }

        return NOT_AVAILABLE;
    }

    /**
     * A missing VLAN config or flag returns N/A at once; otherwise the flag text is reduced to one
     * of two states.
     */
    public String getVlanState() {
        String state;

        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getConfig() != null
                && reportData.dashboardInfo.getConfig().getVlanConfig() != null
                && reportData.dashboardInfo.getConfig().getVlanConfig().getEnableVLAN() != null) {
            state = reportData.dashboardInfo.getConfig().getVlanConfig().getEnableVLAN();
        } else {
            return NOT_AVAILABLE;
        }

        // Empty text or "0" means disabled and any other text means enabled, e.g. "1" or "true"
        // both give Enabled.
        return state == null || state.isEmpty() || state.equals("0") ? STATE_DISABLED : STATE_ENABLED;
    }

    public String getMacAddress() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getMac5_0() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getMac5_0();
        }

        return NOT_AVAILABLE;
    }

    public String getSerialNumber() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getSerialNumber() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getSerialNumber();
        }

        return NOT_AVAILABLE;
    }

    /**
     * Reads the status descriptor stored by setRestData; before that call, or after reset, the
     * null field throws and the catch turns it into N/A.
     */
    public String getUnlockCode() {
        try {
            return reportData.statusInfo.getUnlockCode();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Unlike the sibling getters, this one returns an empty string rather than N/A when the remote
     * IP is missing.
     */
    public String getCurrentIp() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getIpAddress() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getIpAddress();
        }

        return "";
    }

    public String getCurrentWiFiMode() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getWirelessMode() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getWirelessMode();
        }

        return NOT_AVAILABLE;
    }

    public String getEthernetSpeed() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getEthernetSpeed() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getEthernetSpeed();
        }

        return NOT_AVAILABLE;
    }

    /**
     * Catching Throwable turns any null link in the chain into N/A in place of explicit checks; a
     * null version at the end of the chain is returned as null.
     */
    public String getFirmwareVersion() {
        try {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getVersion();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Converts the status uptime text to a duration via DateUtils and subtracts it from the
     * current clock as milliseconds, e.g. an interval of 3,600,000 gives a time one hour before
     * now, which DateUtils then formats with its zone.
     */
    public String getRebootTime() {
        try {
            long interval = DateUtils.parseRestUptime(reportData.statusInfo.getLastReboot());

            Date instant = new Date(System.currentTimeMillis() - interval);

            return DateUtils.formatZonedDateTime(instant);
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * The access point getters read the remote info of the dashboard response; they return N/A
     * only when a link throws, while a null field value is returned as it is.
     */
    public String getApDeviceName() {
        try {
            return reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getDeviceName();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    public String getApSerialNumber() {
        try {
            return reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getSerialNumber();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    public String getAp5GhzMac() {
        try {
            return reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getMac50();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    public String getApIpAddress() {
        try {
            return reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getIpAddress();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    public String getAp5Firmware() {
        try {
            return reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getVersion();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Passes the remote reboot value to DateUtils for local formatting; any null link or parse
     * failure gives N/A.
     */
    public String getApReboot() {
        try {
            return DateUtils.accessPointRebootTimeLocal(reportData.dashboardInfo.getRealTimeInfo().getRemoteInfo().getLastReboot());
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Formats the signal strength with Locale.US, so the decimal separator is always a dot, e.g.
     * -62.5 becomes "-62.50 dBm".
     */
    public String getRSSI() {
        try {
            float strength = reportData.signalInfo.getResponse().getMimosaContent().getValues().getSignalStrength();

            return String.format(Locale.US, "%.2f dBm", strength);
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Builds "rx/tx Mbps" from the signal meter, each side formatted to two decimals by
     * StringUtils; if either rate fails, the whole string becomes N/A rather than a partial value.
     */
    public String getPhyRate() {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append(StringUtils.formatTwoDecimalPoints(reportData.dashboardInfo.getRealTimeInfo().getSignalMeter().getRxPhyRate()));
            sb.append("/");
            sb.append(StringUtils.formatTwoDecimalPoints(reportData.dashboardInfo.getRealTimeInfo().getSignalMeter().getTxPhyRate()));
            sb.append(" Mbps");

            return sb.toString();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Always N/A; no source field is read.
     */
    public String getBandwidth() {
        // NO DATA
        return NOT_AVAILABLE;
    }

    /**
     * Returns the receive MCS value from the signal response as text, not a value from the
     * dashboard.
     */
    public String getFrequency() {
        try {
            return String.valueOf(reportData.signalInfo.getResponse().getMimosaContent().getValues().getRxMCS());
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Same Locale.US two-decimal dBm formatting as getRSSI, applied to the noise value.
     */
    public String getNoise() {
        try {
            return String.format(Locale.US, "%.2f dBm", reportData.signalInfo.getResponse().getMimosaContent().getValues().getNoise());
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Returns an empty string, not N/A, both when the power is null and when the chain fails;
     * otherwise it returns the two-decimal text from StringUtils followed by " dBm".
     */
    public String getTxPower() {
        try {
            String tx_power = reportData.dashboardInfo.getRealTimeInfo().getSignalMeter().getTx_power();

            if (tx_power == null) {
                return "";
            }

            String formatted = StringUtils.formatTwoDecimalPoints(tx_power);
            return formatted + " dBm";
        } catch (Throwable th) {
            return "";
        }
    }

    public String getTemperature() {
        if (reportData != null && reportData.dashboardInfo != null
                && reportData.dashboardInfo.getRealTimeInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo() != null
                && reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getTemperature() != null) {
            return reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getTemperature();
        }

        return NOT_AVAILABLE;
    }

    /**
     * A ping of 0 is treated as no measurement and gives N/A, while e.g. 23 gives "23 ms."; with
     * no speed test stored, the null access is caught and an empty string is returned.
     */
    public String getPing() {
        try {
            if (reportData.speedTestInfo.getPing() == 0L) {
                return NOT_AVAILABLE;
            }

            return String.valueOf(reportData.speedTestInfo.getPing()) + " ms.";
        } catch (Throwable th) {
            return "";
        }
    }

    public String getDownloadSpeed() {
        try {
            return reportData.speedTestInfo.getDownloadSpeed();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    public String getUploadSpeed() {
        try {
            return reportData.speedTestInfo.getUploadSpeed();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    public String getSpeedTestServer() {
        try {
            return reportData.speedTestInfo.getHost();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Falls back to the current time when no speed test is stored, so the report always has a date
     * to show.
     */
    public Date getSpeedTestDate() {
        try {
            return new Date(reportData.speedTestInfo.getTimestamp());
        } catch (Throwable th) {
            return new Date();
        }
    }

    public String getSpeedTestSSID() {
        try {
            return reportData.speedTestInfo.getSSID();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Uses the download screenshot path, or the initial image path when that is null, and loads
     * its bytes; any failure gives null.
     */
    public byte[] getDownloadImage() {
        try {
            String src = reportData.speedTestInfo.getDownloadImage();

            if (src == null) {
                src = reportData.speedTestInfo.getInitialImage();
            }

            return this.loadImage(src);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same fallback to the initial image as getDownloadImage, starting from the upload screenshot
     * path.
     */
    public byte[] getUploadImage() {
        try {
            String src = reportData.speedTestInfo.getUploadImage();

            if (src == null) {
                src = reportData.speedTestInfo.getInitialImage();
            }

            return this.loadImage(src);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Maps the model alias reported by the device to a C5Model and returns its name; any lookup or
     * chain failure that throws yields N/A.
     */
    public String getDeviceModel() {
        try {
            return C5Model.fromAlias(reportData.dashboardInfo.getRealTimeInfo().getDeviceInfo().getModel()).getName();
        } catch (Throwable th) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Stores the descriptor read by getUnlockCode and getRebootTime; it lives in the holder, so
     * reset clears it.
     */
    public void setRestData(DeviceStatus.StatusDescriptor statusInfo) {
        reportData.statusInfo = statusInfo;
    }

    /**
     * Reads the whole file at src into memory in 2048-byte chunks and returns the bytes; an
     * IOException, such as a missing file, gives null.
     */
    public byte[] loadImage(String src) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(src);

            int read;
            byte[] buffer = new byte[2048];

            // read returns -1 only at end of stream, and only the bytes actually read in each pass
            // are copied, so a short last chunk adds no stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }

            stream.close();
            in.close();

            return stream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same chunked copy as loadImage, but from the app's raw logo resource, which is why it needs
     * a Context.
     */
    public byte[] getLogoImage(Context context) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            InputStream in = context.getResources().openRawResource(R.raw.logo);

            int read;
            byte[] buffer = new byte[2048];

            while ((read = in.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }

            stream.close();
            in.close();

            return stream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy made here, so later changes to that
     * list show through getImagesUris.
     */
    public void setImagesUris(List<String> uris) {
        this.imagesUris = uris;
    }

    public List<String> getImagesUris() {
        return this.imagesUris;
    }

    /**
     * Groups every value that reset must clear, so one new instance empties them together.
     */
    private static class ReportData {
        private DashboardInfo dashboardInfo;
        private SpeedTestInfo speedTestInfo;
        private SignalInfo signalInfo;
        /**
         * Created together with the holder, so addPicture always has a list to append to.
         */
        private List<Uri> picturesList = new LinkedList<>();
        private DeviceStatus.StatusDescriptor statusInfo;
    }
}
