/*
 * Models a response whose content reports the state of several device operations, read from the
 * keys LoadLicense, Update, Reset, Reboot and Prepare.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

public class UpdateProcessStatus extends BasicResponseWrapper<BasicMimosaContent<UpdateProcessStatus.UpdateProcessDescriptor>> {
    public static class UpdateProcessDescriptor {

        /**
         * The LoadLicense value is kept as a string and is reached through getLocalLatitude and
         * setLocalLatitude.
         */
        @SerializedName("LoadLicense")
        private String localLatitude;

        /**
         * The four operation values are boxed Integers, so a missing key leaves null, distinct
         * from 0. A non-integral JSON number such as 1.5 makes Gson fail the parse.
         */
        @SerializedName("Update")
        private Integer update;

        @SerializedName("Reset")
        private Integer reset;

        @SerializedName("Reboot")
        private Integer reboot;

        @SerializedName("Prepare")
        private Integer prepare;

        public String getLocalLatitude() {
            return localLatitude;
        }

        public void setLocalLatitude(String localLatitude) {
            this.localLatitude = localLatitude;
        }

        public Integer getUpdate() {
            return update;
        }

        public void setUpdate(Integer update) {
            this.update = update;
        }

        public Integer getReset() {
            return reset;
        }

        public void setReset(Integer reset) {
            this.reset = reset;
        }

        public Integer getReboot() {
            return reboot;
        }

        public void setReboot(Integer reboot) {
            this.reboot = reboot;
        }

        public Integer getPrepare() {
            return prepare;
        }

        public void setPrepare(Integer prepare) {
            this.prepare = prepare;
        }
    }
}
