/*
 * Stores strings AES-CBC encrypted in the app's default preferences, under keys replaced by their
 * URL-safe Base64 SHA-256 digest. A random 128-bit key is made on the first construction and kept,
 * Base64-encoded, in a separate private preferences file, and later instances read it back. Each
 * stored value carries its own random IV as iv:ciphertext, both in Base64, which getString splits
 * and decrypts. getInstance lazily builds the one shared instance from the application context,
 * and failures in hashing, encrypting or decrypting come back as SecurePreferencesException.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import co.ralvenor.mobile.MimosaApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Values in the default preferences under hashed keys, AES-encrypted, so that clearing those
 * preferences drops them too. The key is made at random on first use and kept in a private file of
 * its own.
 */
public class SecurePreferences {

    private static final String FILE_NAME = "secure_preferences";
    private static final String KEY_SECRET = "secret";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecurePreferences sInstance;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;

    private SecurePreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences keyFile = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Null means no key was ever saved in this file; a new key is then made, and values
        // encrypted under an earlier key fail to decrypt in getString.
        String secret = keyFile.getString(KEY_SECRET, null);
        if (secret == null) {
            // 16 random bytes make an AES-128 key.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            secret = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // apply writes in the background, but the key is used from memory straight away, so
            // the constructor does not wait for the write.
            keyFile.edit().putString(KEY_SECRET, secret).apply();
        }
        secretKey = new SecretKeySpec(Base64.decode(secret, Base64.NO_WRAP), "AES");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once one exists, the
     * context is no longer checked.
     */
    public static synchronized SecurePreferences getInstance() throws SecurePreferencesException {
        if (sInstance == null) {
            Context context = MimosaApplication.getAppContext();
            if (context == null) {
                throw new SecurePreferencesException("No application context", null);
            }
            sInstance = new SecurePreferences(context);
        }
        return sInstance;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) throws SecurePreferencesException {
        if (value == null) {
            preferences.edit().remove(hashKey(key)).apply();
            return;
        }
        try {
            // A fresh IV for each write means the same value stored twice gives different stored
            // text.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Standard Base64 never contains ':', so the first colon always separates the IV from
            // the ciphertext.
            String stored = Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
            preferences.edit().putString(hashKey(key), stored).apply();
        } catch (Exception e) {
            throw new SecurePreferencesException("Could not store " + key, e);
        }
    }

    /**
     * The stored value, or null when the key was never stored.
     */
    public String getString(String key) throws SecurePreferencesException {
        String stored = preferences.getString(hashKey(key), null);
        if (stored == null) {
            return null;
        }
        try {
            // A limit of 2 keeps everything after the first colon as the ciphertext.
            String[] parts = stored.split(":", 2);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SecurePreferencesException("Could not read " + key, e);
        }
    }

    private static String hashKey(String key) throws SecurePreferencesException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            // URL_SAFE limits the key to letters, digits, '-', '_' and '=' padding; a 32-byte
            // digest always gives 44 characters.
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new SecurePreferencesException("Could not hash " + key, e);
        }
    }

    public static class SecurePreferencesException extends Exception {
        public SecurePreferencesException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
