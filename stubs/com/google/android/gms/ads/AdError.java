package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
