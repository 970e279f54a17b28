/*
 * Encrypts text with AES and returns it as Base64, and reverses that, deriving the AES key from a
 * passphrase with MD5. Encryption runs text bytes through the cipher, then Base64, then into a
 * string; decryption runs Base64 decoding, then the cipher, then UTF-8 decoding. Failures are
 * logged through Timber rather than thrown, so callers get null or an empty result instead of an
 * exception.
 */
package com.zennevel.telematics.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class Crypt {
    private static final String CHARSET = "UTF-8";
    private static final String ALGORITHM_AES = "AES";

    public static String getTextEncodeWithoutLineSeparator(String text, String key) {
        String crypted = getTextEncode(text, key);
        String systemLineSeparator = System.getProperty("line.separator");
        // Base64.DEFAULT breaks its output into lines, and this removes those breaks when they
        // match the system separator; replaceAll reads the separator as a regular expression.
        crypted = crypted.replaceAll(systemLineSeparator, "");
        return crypted;
    }

    private static String getTextEncode(String text, String key) {
        return getByteArrayEncode(text.getBytes(), key);
    }

    private static String getByteArrayEncode(byte[] byteArray, String key) {
        // Stays null if any step throws, so callers receive null rather than an exception.
        String encode = null;

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_AES);

            SecretKeySpec keySpec = getKeySpec(key);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] cryptedData = cipher.doFinal(byteArray);

            byte[] encodedData = Base64.encode(cryptedData, Base64.DEFAULT);
            encode = new String(encodedData);
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }

        return encode;
    }

    private static SecretKeySpec getKeySpec(String key) {
        SecretKeySpec keySpec = null;

        try {
            byte[] keyByteArray = key.getBytes(CHARSET);

            MessageDigest md = MessageDigest.getInstance("MD5");
            keyByteArray = md.digest(keyByteArray);

            // An MD5 digest is 16 bytes, so copyOf keeps all of it and yields a 128-bit AES key;
            // the same passphrase always gives the same key.
            keyByteArray = Arrays.copyOf(keyByteArray, 16);
            keySpec = new SecretKeySpec(keyByteArray, ALGORITHM_AES);
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }

        return keySpec;
    }

    /**
     * Returns null only when UTF-8 is unsupported; a failed or skipped decryption gives an empty
     * byte array and so an empty string.
     */
    public static String getTextDecode(String crypted, String key) {
        String decrypted = null;

        try {
            byte[] decryptedData = getByteArrayDecode(crypted, key);
            decrypted = new String(decryptedData, CHARSET);
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, e.getMessage());
        }

        return decrypted;
    }

    private static byte[] getByteArrayDecode(String crypted, String key) {
        byte[] decryptedData = new byte[0];

        // Null or empty input skips decryption entirely and leaves the empty array as the result.
        if (crypted != null && !crypted.equals("")) {
            try {
                decryptedData = Base64.decode(crypted, Base64.DEFAULT);

                Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
                SecretKeySpec keySpec = getKeySpec(key);
                cipher.init(Cipher.DECRYPT_MODE, keySpec);

                decryptedData = cipher.doFinal(decryptedData);
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
                // Resetting here means a partly processed buffer, such as Base64-decoded
                // ciphertext, is never returned as plaintext.
                decryptedData = new byte[0];
            }
        } else {
            Timber.e("Crypt.getByteArrayDecode", "text is empty");
        }

        return decryptedData;
    }
}
