/*
 * Models a response whose content holds one lock flag, read from the key Lock.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

public class LockRebootState extends BasicResponseWrapper<BasicMimosaContent<LockRebootState.LockState>> {

    public static class LockState {

        /**
         * A primitive boolean defaults to false, so a missing Lock key reads the same as an
         * explicit false.
         */
        @SerializedName("Lock")
        private boolean lock;

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }
    }
}
