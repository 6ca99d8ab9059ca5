package com.velvorix.molib.config;

/**
 * Ad kinds; the value goes into the reports as adtype.
 */
public enum ADType {
    REWARDVIDEO("rewardvideo");

    /**
     * The lower-case text is what gets reported, not the constant's name.
     */
    private final String value;

    ADType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
