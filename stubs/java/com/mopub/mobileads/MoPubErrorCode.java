// Stand-in for the MoPub SDK (not served): the error codes that the custom event and the stand-in report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    VIDEO_CACHE_ERROR(1, "Error creating a cache to store downloaded videos."),
    VIDEO_PLAYBACK_ERROR(2, "Error playing a video.");

    private final int intCode;
    private final String message;

    MoPubErrorCode(int intCode, String message) {
        this.intCode = intCode;
        this.message = message;
    }

    public int getIntCode() {
        return intCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
