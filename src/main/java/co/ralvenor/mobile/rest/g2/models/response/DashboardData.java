/*
 * Groups the dashboard data into three parts: the connected clients, the device's link and service
 * status, and device information such as names, addresses, software version, serial number and
 * channel values. Each part is a static nested class of plain fields with getters and setters.
 * ClientStatus in turn holds a list of ClientEntry objects, one per client. No constructor sets
 * any field, so every part and value stays null, or 0 for int fields, until its setter is called.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import java.util.List;

/**
 * The three parts are set independently and any of them may be null, so code reading one has to
 * check it before use.
 */
public class DashboardData {
    private ClientStatus clientStatus;
    private DeviceStatus deviceStatus;
    private DeviceInformation deviceInformation;

    public ClientStatus getClientStatus() {
        return clientStatus;
    }

    public void setClientStatus(ClientStatus clientStatus) {
        this.clientStatus = clientStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public DeviceInformation getDeviceInformation() {
        return deviceInformation;
    }

    public void setDeviceInformation(DeviceInformation deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    /**
     * getEntries hands back the stored list itself, so changes a caller makes to that list are
     * seen by every later reader of this object.
     */
    public final static class ClientStatus {
        /**
         * Null until setEntries is called. A caller has to treat a missing list and an empty list
         * as different states.
         */
        private List<ClientEntry> entries;

        public List<ClientEntry> getEntries() {
            return entries;
        }

        public void setEntries(List<ClientEntry> entries) {
            this.entries = entries;
        }
    }

    /**
     * Link and service states are kept as strings exactly as set, with no check or conversion of
     * their values.
     */
    public final static class DeviceStatus {
        private String wanLinkState;
        private String gatewayStatus;
        private String dnsServerStatus;
        private String tcpConnectionStatus;
        private String lanLinkState;
        /**
         * Because this is an int, an unset speed reads as 0 and cannot be told apart from a
         * reported speed of 0.
         */
        private int lanConnectionSpeed;

        public String getWanLinkState() {
            return wanLinkState;
        }

        public void setWanLinkState(String wanLinkState) {
            this.wanLinkState = wanLinkState;
        }

        public String getGatewayStatus() {
            return gatewayStatus;
        }

        public void setGatewayStatus(String gatewayStatus) {
            this.gatewayStatus = gatewayStatus;
        }

        public String getDnsServerStatus() {
            return dnsServerStatus;
        }

        public void setDnsServerStatus(String dnsServerStatus) {
            this.dnsServerStatus = dnsServerStatus;
        }

        public String getTcpConnectionStatus() {
            return tcpConnectionStatus;
        }

        public void setTcpConnectionStatus(String tcpConnectionStatus) {
            this.tcpConnectionStatus = tcpConnectionStatus;
        }

        public String getLanLinkState() {
            return lanLinkState;
        }

        public void setLanLinkState(String lanLinkState) {
            this.lanLinkState = lanLinkState;
        }

        public int getLanConnectionSpeed() {
            return lanConnectionSpeed;
        }

        public void setLanConnectionSpeed(int lanConnectionSpeed) {
            this.lanConnectionSpeed = lanConnectionSpeed;
        }
    }

    /**
     * Holds the names, addresses, software version and serial number as strings, and the two
     * channel values as ints that default to 0 when never set.
     */
    public final static class DeviceInformation {
        private String devicesName;
        private String systemMode;
        /**
         * Kept as a string, so a caller that needs the uptime as a number has to parse it first.
         */
        private String upTime;
        private String wanMacAddress;
        private String wanIpAddress;
        private String softwareVersion;
        private String serialNumber;
        private String lanMacAddress;
        private String lanIpAddress;
        /**
         * As with the other int fields in this file, the value reads as 0 when it was never set,
         * which is indistinguishable from a reported channel 0.
         */
        private int channelNumber;
        private int extensionChannel;

        public String getDevicesName() {
            return devicesName;
        }

        public void setDevicesName(String devicesName) {
            this.devicesName = devicesName;
        }

        public String getSystemMode() {
            return systemMode;
        }

        public void setSystemMode(String systemMode) {
            this.systemMode = systemMode;
        }

        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public String getWanMacAddress() {
            return wanMacAddress;
        }

        public void setWanMacAddress(String wanMacAddress) {
            this.wanMacAddress = wanMacAddress;
        }

        public String getWanIpAddress() {
            return wanIpAddress;
        }

        public void setWanIpAddress(String wanIpAddress) {
            this.wanIpAddress = wanIpAddress;
        }

        public String getSoftwareVersion() {
            return softwareVersion;
        }

        public void setSoftwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getLanMacAddress() {
            return lanMacAddress;
        }

        public void setLanMacAddress(String lanMacAddress) {
            this.lanMacAddress = lanMacAddress;
        }

        public String getLanIpAddress() {
            return lanIpAddress;
        }

        public void setLanIpAddress(String lanIpAddress) {
            this.lanIpAddress = lanIpAddress;
        }

        public int getChannelNumber() {
            return channelNumber;
        }

        public void setChannelNumber(int channelNumber) {
            this.channelNumber = channelNumber;
        }

        public int getExtensionChannel() {
            return extensionChannel;
        }

        public void setExtensionChannel(int extensionChannel) {
            this.extensionChannel = extensionChannel;
        }
    }

    /**
     * Unlike the other nested classes in DashboardData this one is not final, so it can be
     * subclassed. Each instance describes one client in ClientStatus's list.
     */
    public static class ClientEntry {
        private String hostName;
        private String ipAddress;
        private String connectionMethod;
        /**
         * The two rates are ints and read as 0 when unset, while rssiSignalStrength below is kept
         * as a string with no numeric conversion.
         */
        private int transmitRate;
        private int receiveRate;
        private String macAddress;
        private String rssiSignalStrength;
        private String ssidName;
        private String ssidType;
        private String ssidSecurityStatus;
        /**
         * Kept as a string, like upTime, and not parsed into a time value here.
         */
        private String associatedTime;

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getConnectionMethod() {
            return connectionMethod;
        }

        public void setConnectionMethod(String connectionMethod) {
            this.connectionMethod = connectionMethod;
        }

        public int getTransmitRate() {
            return transmitRate;
        }

        public void setTransmitRate(int transmitRate) {
            this.transmitRate = transmitRate;
        }

        public int getReceiveRate() {
            return receiveRate;
        }

        public void setReceiveRate(int receiveRate) {
            this.receiveRate = receiveRate;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getRssiSignalStrength() {
            return rssiSignalStrength;
        }

        public void setRssiSignalStrength(String rssiSignalStrength) {
            this.rssiSignalStrength = rssiSignalStrength;
        }

        public String getSsidName() {
            return ssidName;
        }

        public void setSsidName(String ssidName) {
            this.ssidName = ssidName;
        }

        public String getSsidType() {
            return ssidType;
        }

        public void setSsidType(String ssidType) {
            this.ssidType = ssidType;
        }

        public String getSsidSecurityStatus() {
            return ssidSecurityStatus;
        }

        public void setSsidSecurityStatus(String ssidSecurityStatus) {
            this.ssidSecurityStatus = ssidSecurityStatus;
        }

        public String getAssociatedTime() {
            return associatedTime;
        }

        public void setAssociatedTime(String associatedTime) {
            this.associatedTime = associatedTime;
        }
    }
}
