/*
 * Models a response whose content carries two coordinate pairs, one local and one remote. They are
 * read from the keys LLatitude, LLongitude, RLatitude and RLongitude. The descriptor is bound as
 * the type argument of the response wrapper, so its fields are reached through that wrapper's
 * content.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

public class Location extends BasicResponseWrapper<BasicMimosaContent<Location.LocationDescriptor>> {

    /**
     * Each coordinate is a boxed Float, so a key missing from the JSON leaves null rather than 0.
     */
    public static class LocationDescriptor {
        /**
         * Float keeps about seven significant digits, so a latitude of 12.3456789 reads back as
         * roughly 12.345679.
         */
        @SerializedName("LLatitude")
        private Float localLatitude;

        @SerializedName("LLongitude")
        private Float localLongitude;

        @SerializedName("RLatitude")
        private Float remoteLatitude;

        @SerializedName("RLongitude")
        private Float remoteLongitude;

        public Float getLocalLatitude() {
            return localLatitude;
        }

        public void setLocalLatitude(Float localLatitude) {
            this.localLatitude = localLatitude;
        }

        public Float getLocalLongitude() {
            return localLongitude;
        }

        public void setLocalLongitude(Float localLongitude) {
            this.localLongitude = localLongitude;
        }

        public Float getRemoteLatitude() {
            return remoteLatitude;
        }

        public void setRemoteLatitude(Float remoteLatitude) {
            this.remoteLatitude = remoteLatitude;
        }

        public Float getRemoteLongitude() {
            return remoteLongitude;
        }

        public void setRemoteLongitude(Float remoteLongitude) {
            this.remoteLongitude = remoteLongitude;
        }

    }
}
