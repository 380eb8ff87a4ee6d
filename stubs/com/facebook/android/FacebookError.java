package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK's FacebookError: an error Facebook answered with.
 */
public class FacebookError extends RuntimeException {

    private final String errorType;

    public FacebookError(String message, String errorType) {
        super(message);
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }
}
