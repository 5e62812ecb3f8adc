/*
 * Models a response whose content carries two password values, read from the keys SuperPassword
 * and UserPassword into plain strings.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

public class PasswordConfig extends BasicResponseWrapper<BasicMimosaContent<PasswordConfig.PassswordDescriptor>> {
    public static class PassswordDescriptor {

        /**
         * The value is stored as delivered, with no hashing or checking in this class; a missing
         * key leaves null.
         */
        @SerializedName("SuperPassword")
        private String superPasswordMD5;

        /**
         * The UserPassword text is handled the same way and kept verbatim.
         */
        @SerializedName("UserPassword")
        private String userPasswordMD5;

        public String getSuperPasswordMD5() {
            return superPasswordMD5;
        }

        public void setSuperPasswordMD5(String superPasswordMD5) {
            this.superPasswordMD5 = superPasswordMD5;
        }

        public String getUserPasswordMD5() {
            return userPasswordMD5;
        }

        public void setUserPasswordMD5(String userPasswordMD5) {
            this.userPasswordMD5 = userPasswordMD5;
        }
    }
}
