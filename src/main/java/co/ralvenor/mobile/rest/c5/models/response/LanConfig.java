/*
 * Models a LAN settings response in which the same address data can arrive twice. It can come as
 * flat keys such as CurrIP and StaticIP, and as nested "Curr" and "Static" objects parsed into
 * NetworkConfig. Gson fills whichever of these the JSON contains and leaves the rest null. Nothing
 * here reconciles the flat and nested forms, so a reader must choose which to use and allow for
 * either being null. The descriptor also carries port settings such as spanning tree, port speed,
 * MTU and two flag strings, all with plain accessors.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

/**
 * Only fixes the generic parameters, so that Gson builds a LanConfigDescriptor inside the shared
 * wrapper's inner content wrapper.
 */
public class LanConfig extends BasicResponseWrapper<BasicMimosaContent<LanConfig.LanConfigDescriptor>>
{
    /**
     * Holds three separate address views: the Curr* keys, the Static* keys and ActualIP. No code
     * links them to one another.
     */
    public static class LanConfigDescriptor {
        @SerializedName("IPAddressMode")
        private String ipAddressMode;
        /**
         * The Curr* keys are flat strings that may repeat what the nested Curr object holds.
         * Changing one through a setter does not update the other.
         */
        @SerializedName("CurrIP")
        private String currentIp;
        @SerializedName("CurrNetmask")
        private String currentNetmask;
        @SerializedName("CurrGateway")
        private String currentGateway;
        @SerializedName("CurrDNS1")
        private String currentPrimaryDNS;
        @SerializedName("CurrDNS2")
        private String currentSecondaryDNS;
        /**
         * A nested object whose inner keys use different names (IP, Netmask, Gateway, PrimaryDNS,
         * SecondaryDNS); NetworkConfig's own annotations map them.
         */
        @SerializedName("Curr")
        private NetworkConfig currentNetworkConfig;
        @SerializedName("StaticIP")
        private String staticIp;
        @SerializedName("StaticNetmask")
        private String staticNetmask;
        @SerializedName("StaticGateway")
        private String staticGateway;
        @SerializedName("StaticDNS1")
        private String staticPrimaryDNS;
        @SerializedName("StaticDNS2")
        private String staticSecondaryDNS;
        @SerializedName("Static")
        private NetworkConfig staticNetworkConfig;
        /**
         * ActualIP is a third, separate address value, with no nested counterpart.
         */
        @SerializedName("ActualIP")
        private String actualIp;
        @SerializedName("SpanningTree")
        private String spanningTree;
        @SerializedName("PortSpeed")
        private String portSpeed;
        /**
         * MTU is an Integer, so Gson expects a JSON number or numeric text and leaves it null when
         * the key is absent. A non-numeric string makes parsing of the whole response fail.
         */
        @SerializedName("MTU")
        private Integer mtu;
        /**
         * RPSmode and FlowControl stay as raw strings that nothing here interprets, so callers
         * compare the text themselves.
         */
        @SerializedName("RPSmode")
        private String rpsModeFlag;
        @SerializedName("FlowControl")
        private String flowControlFlag;

        public String getPortSpeed() {
            return portSpeed;
        }

        public void setPortSpeed(String portSpeed) {
            this.portSpeed = portSpeed;
        }

        public String getSpanningTree() {
            return spanningTree;
        }

        public void setSpanningTree(String spanningTree) {
            this.spanningTree = spanningTree;
        }

        public String getIpAddressMode() {
            return ipAddressMode;
        }

        public void setIpAddressMode(String ipAddressMode) {
            this.ipAddressMode = ipAddressMode;
        }

        public String getCurrentIp() {
            return currentIp;
        }

        public void setCurrentIp(String currentIp) {
            this.currentIp = currentIp;
        }

        public String getCurrentNetmask() {
            return currentNetmask;
        }

        public void setCurrentNetmask(String currentNetmask) {
            this.currentNetmask = currentNetmask;
        }

        public String getCurrentGateway() {
            return currentGateway;
        }

        public void setCurrentGateway(String currentGateway) {
            this.currentGateway = currentGateway;
        }

        public String getCurrentPrimaryDNS() {
            return currentPrimaryDNS;
        }

        public void setCurrentPrimaryDNS(String currentPrimaryDNS) {
            this.currentPrimaryDNS = currentPrimaryDNS;
        }

        public String getCurrentSecondaryDNS() {
            return currentSecondaryDNS;
        }

        public void setCurrentSecondaryDNS(String currentSecondaryDNS) {
            this.currentSecondaryDNS = currentSecondaryDNS;
        }

        public String getStaticIp() {
            return staticIp;
        }

        public void setStaticIp(String staticIp) {
            this.staticIp = staticIp;
        }

        public String getStaticNetmask() {
            return staticNetmask;
        }

        public void setStaticNetmask(String staticNetmask) {
            this.staticNetmask = staticNetmask;
        }

        public String getStaticGateway() {
            return staticGateway;
        }

        public void setStaticGateway(String staticGateway) {
            this.staticGateway = staticGateway;
        }

        public String getStaticPrimaryDNS() {
            return staticPrimaryDNS;
        }

        public void setStaticPrimaryDNS(String staticPrimaryDNS) {
            this.staticPrimaryDNS = staticPrimaryDNS;
        }

        public String getStaticSecondaryDNS() {
            return staticSecondaryDNS;
        }

        public void setStaticSecondaryDNS(String staticSecondaryDNS) {
            this.staticSecondaryDNS = staticSecondaryDNS;
        }

        /**
         * Returns the nested Curr object as parsed. It is null when the response sends only the
         * flat Curr* keys.
         */
        public NetworkConfig getCurrentNetworkConfig() {
            return currentNetworkConfig;
        }

        public void setCurrentNetworkConfig(NetworkConfig currentNetworkConfig) {
            this.currentNetworkConfig = currentNetworkConfig;
        }

        public NetworkConfig getStaticNetworkConfig() {
            return staticNetworkConfig;
        }

        public void setStaticNetworkConfig(NetworkConfig staticNetworkConfig) {
            this.staticNetworkConfig = staticNetworkConfig;
        }

        public String getActualIp() {
            return actualIp;
        }

        public void setActualIp(String actualIp) {
            this.actualIp = actualIp;
        }

        public Integer getMtu() {
            return mtu;
        }

        public void setMtu(Integer mtu) {
            this.mtu = mtu;
        }

        public String getRpsModeFlag() {
            return rpsModeFlag;
        }

        public void setRpsModeFlag(String rpsModeFlag) {
            this.rpsModeFlag = rpsModeFlag;
        }

        public String getFlowControlFlag() {
            return flowControlFlag;
        }

        public void setFlowControlFlag(String flowControlFlag) {
            this.flowControlFlag = flowControlFlag;
        }

        /**
         * One shape shared by the Curr and Static objects. Because both use the same class, only
         * the field that holds an instance shows which view it stands for.
         */
        public static class NetworkConfig {
            @SerializedName("SecondaryDNS")
            private String secondaryDNS;
            @SerializedName("PrimaryDNS")
            private String primaryDNS;
            @SerializedName("Gateway")
            private String gateway;
            @SerializedName("Netmask")
            private String netmask;
            /**
             * Field order does not matter to Gson, which matches keys through these annotations.
             * Any key that is missing leaves its string null.
             */
            @SerializedName("IP")
            private String ip;

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public String getNetmask() {
                return netmask;
            }

            public void setNetmask(String netmask) {
                this.netmask = netmask;
            }

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }

            public String getPrimaryDNS() {
                return primaryDNS;
            }

            public void setPrimaryDNS(String primaryDNS) {
                this.primaryDNS = primaryDNS;
            }

            public String getSecondaryDNS() {
                return secondaryDNS;
            }

            public void setSecondaryDNS(String secondaryDNS) {
                this.secondaryDNS = secondaryDNS;
            }
        }
    }
}
