package com.zennevel.sdk;

/**
 * Runtime error that carries a user message code.
 */
public class GeneralError extends RuntimeException {

    public static final int ERROR_NO_CONNECTION = 100;
    public static final int NO_ERROR = 0;
    int mUserMessageCode;

    /**
     * The code passed in is returned unchanged by getErrorCode. NO_ERROR is 0 and
     * ERROR_NO_CONNECTION is 100.
     */
    public GeneralError(int userMessageCode) {
        this.mUserMessageCode = userMessageCode;
    }

    public int getErrorCode(){
        return mUserMessageCode;
    }
}
