/*
 * Models a radio signal report whose descriptor holds link-wide figures such as signal strength,
 * rates, noise and transmit power, plus a Details map of Detail records. Gson fills the descriptor
 * from the key named in each annotation. It builds the map from a JSON object, turning each
 * property value into a Detail. Rates, strength and the first noise reading are primitive floats,
 * while chain, power and second-noise values stay as raw text.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SignalInfo extends BasicResponseWrapper<BasicMimosaContent<SignalInfo.SignalInfoDescriptor>> {

    /**
     * A missing numeric key leaves its float at 0, so an absent reading can't be told apart from a
     * real zero.
     */
    public static class SignalInfoDescriptor {

        @SerializedName("SignalStrength")
        private float signalStrength;

        @SerializedName("RxRate")
        private float rxRate;

        @SerializedName("TxRate")
        private float txRate;

        @SerializedName("Noise")
        private float noise;

        /**
         * Chains_1_2 and Chains_3_4 are kept as unparsed strings; any splitting into per-chain
         * values is left to the caller.
         */
        @SerializedName("Chains_1_2")
        private String chains1to2;

        @SerializedName("Chains_3_4")
        private String chains3to4;

        /**
         * TxPower is text rather than a number, unlike the float rates around it.
         */
        @SerializedName("TxPower")
        private String txPower;

        @SerializedName("TxPhysRate")
        private float txPhysRate;

        @SerializedName("RxPhysRate")
        private float rxPhysRate;

        /**
         * Rx_MCS is held as a float, so a JSON value of 7 reads back as 7.0f.
         */
        @SerializedName("Rx_MCS")
        private float rxMCS;

        @SerializedName("Noise2")
        private String noise2;

        /**
         * Map keys come from the property names of the Details object, and null means the key was
         * absent. getDetails returns this same map, so changes made through it alter the
         * descriptor.
         */
        @SerializedName("Details")
        private Map<String, Detail> details;

        public float getSignalStrength() {
            return signalStrength;
        }

        public void setSignalStrength(float signalStrength) {
            this.signalStrength = signalStrength;
        }

        public float getTxRate() {
            return txRate;
        }

        public void setTxRate(float txRate) {
            this.txRate = txRate;
        }

        public float getRxRate() {
            return rxRate;
        }

        public void setRxRate(float rxRate) {
            this.rxRate = rxRate;
        }

        public float getNoise() {
            return noise;
        }

        public void setNoise(float noise) {
            this.noise = noise;
        }

        public String getChains1to2() {
            return chains1to2;
        }

        public void setChains1to2(String chains1to2) {
            this.chains1to2 = chains1to2;
        }

        public String getChains3to4() {
            return chains3to4;
        }

        public void setChains3to4(String chains3to4) {
            this.chains3to4 = chains3to4;
        }

        public String getTxPower() {
            return txPower;
        }

        public void setTxPower(String txPower) {
            this.txPower = txPower;
        }

        public float getTxPhysRate() {
            return txPhysRate;
        }

        public void setTxPhysRate(float txPhysRate) {
            this.txPhysRate = txPhysRate;
        }

        public float getRxPhysRate() {
            return rxPhysRate;
        }

        public void setRxPhysRate(float rxPhysRate) {
            this.rxPhysRate = rxPhysRate;
        }

        public float getRxMCS() {
            return rxMCS;
        }

        public void setRxMCS(float rxMCS) {
            this.rxMCS = rxMCS;
        }

        public String getNoise2() {
            return noise2;
        }

        public void setNoise2(String noise2) {
            this.noise2 = noise2;
        }

        public Map<String, Detail> getDetails() {
            return details;
        }

        public void setDetails(Map<String, Detail> details) {
            this.details = details;
        }
    }

    /**
     * One entry of the Details map. All four values are strings, so its Noise is text even though
     * the descriptor's own Noise is a float.
     */
    public static class Detail {

        @SerializedName("Tx")
        private String tx;

        @SerializedName("Rx")
        private String rx;

        @SerializedName("Noise")
        private String noise;

        @SerializedName("Encoding")
        private String encoding;

        public String getTx() {
            return tx;
        }

        public void setTx(String tx) {
            this.tx = tx;
        }

        public String getRx() {
            return rx;
        }

        public void setRx(String rx) {
            this.rx = rx;
        }

        public String getNoise() {
            return noise;
        }

        public void setNoise(String noise) {
            this.noise = noise;
        }

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }
    }
}
