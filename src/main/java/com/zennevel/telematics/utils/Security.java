/*
 * Returns the database key as the platform-charset bytes of a fixed constant.
 */
package com.zennevel.telematics.utils;

public class Security {
    private static final String DB_SECURITY_KEY = "DB_SECURITY_KEY_PLACEHOLDER";

    public static byte[] getDbSecurityKeyBytes() {
        return DB_SECURITY_KEY.getBytes();
    }
}
