/*
 * Models the reply to a configuration write as an array of per-call results, each naming a call
 * and listing its errors.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

public class SetDeviceConfigurationResponse extends BasicResponseWrapper<SetDeviceConfigurationResponse.SetCallInfo[]> {

    public static class SetCallInfo {

        /**
         * Object[] makes Gson read each error as a generic value (map, list, string or double), so
         * callers inspect its shape at runtime.
         */
        @SerializedName("errors")
        private Object[] errors;

        @SerializedName("Call")
        private String callName;

        public Object[] getErrors() {
            return errors;
        }

        public void setErrors(Object[] errors) {
            this.errors = errors;
        }

        public String getCallName() {
            return callName;
        }

        public void setCallName(String callName) {
            this.callName = callName;
        }
    }
}
