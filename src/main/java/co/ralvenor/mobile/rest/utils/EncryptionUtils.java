/*
 * Hashes a password with MD5 into 32 lowercase hex characters, using unencryptedPassword when it
 * is non-empty and actualPassword otherwise. If MD5 is not available, actualPassword is returned
 * unchanged.
 */
package co.ralvenor.mobile.rest.utils;

import co.ralvenor.mobile.utils.StringUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class EncryptionUtils {
    public static String getPasswordMd5(String actualPassword, String unencryptedPassword) {
        String pass = StringUtils.isEmpty(unencryptedPassword) ? actualPassword : unencryptedPassword;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes(Charset.forName("UTF8")));
            byte[] digest = md.digest();
            // Signum 1 makes the digest read as a positive number. toString(16) drops leading
            // zeros, so a digest starting with byte 0x0A gives 31 characters, and leftPad brings
            // it back to 32.
            BigInteger bigInt = new BigInteger(1, digest);
            String md5Hex = bigInt.toString(16);
            return StringUtils.leftPad(md5Hex, 32, '0');

        } catch (NoSuchAlgorithmException e) {
            Timber.w(e, "Could not generate MD5");
        }
        return actualPassword;
    }
}
