/*
 * Hashes strings with SHA-1 or MD5 and renders digests as lowercase hexadecimal, two characters
 * per byte. The private digest returns null when the algorithm or encoding is unavailable, and
 * hexStringFromByteArray maps null to an empty string, so the public hash methods never return
 * null.
 */
package com.zennevel.telematics.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class Digest {
    public static String digestSha1(String data) {
        Timber.d("digestSha1()");
        return hexStringFromByteArray(digest("SHA-1", data));
    }

    public static String digestMd5(String data) {
        Timber.d("digestMd5()");
        return hexStringFromByteArray(digest("MD5", data));
    }

    private static final char[] HEXADECIMAL_CHARACTER_ARRAY =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                    'f'};

    public static String hexStringFromByteArray(byte[] byteArray) {
        final String EMPTY_STRING = "";
        String hexadecimalStringRepresentation = EMPTY_STRING;

        if (byteArray == null) {
            return EMPTY_STRING;
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int index = 0; index < byteArray.length; index++) {
            // The byte is sign-extended here, so 0xA5 becomes -91; the unsigned shift with the
            // 0x0f mask still gives 0xA, the low mask gives 5, and the output is "a5".
            int byteValueAsInt = byteArray[index];

            int msNybbleAsInt = (byteValueAsInt >>> 4) & 0x0f;
            int lsNybbleAsInt = byteValueAsInt & 0x0f;

            stringBuilder.append(HEXADECIMAL_CHARACTER_ARRAY[msNybbleAsInt]);
            stringBuilder.append(HEXADECIMAL_CHARACTER_ARRAY[lsNybbleAsInt]);
        }

        hexadecimalStringRepresentation = stringBuilder.toString();

        return hexadecimalStringRepresentation;
    }

    static private byte[] digest(String algorithm, String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            Timber.e("Failed to get digest algorithm: " + algorithm, e);
            return null;
        }

        try {
            // ISO-8859-1 encodes each char as exactly one byte, so text.length() equals the byte
            // count; chars outside that range are replaced before hashing.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
        } catch (UnsupportedEncodingException e) {
            Timber.e("Failed to get iso-8859-1 encoding", e);
            return null;
        }
        return md.digest();
    }
}
