/*
 * Outcome codes for a profile request: success or one failure cause.
 */
package com.zennevel.drivekit;

public enum WebServiceProfileResult {
    SUCCEEDED,
    FAILED_NOT_AUTHORISED,
    FAILED_CLIENT_PROTOCOL_EXCEPTION,
    FAILED_IO_EXCEPTION,
    FAILED_OTHER
}
