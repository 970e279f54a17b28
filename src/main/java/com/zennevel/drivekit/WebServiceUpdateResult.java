/*
 * Outcome codes for an update request: success or one failure cause.
 */
package com.zennevel.drivekit;

public enum WebServiceUpdateResult {
    SUCCEEDED,
    FAILED_SILENCED,
    FAILED_NO_CONNECTION,
    FAILED_IO_ERROR,
    FAILED_OTHER
}
