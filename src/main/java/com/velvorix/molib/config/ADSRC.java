package com.velvorix.molib.config;

/**
 * Ad sources; the value goes into the reports as adsrc.
 */
public enum ADSRC {
    MDINTERACTION("mdinteraction"),
    MOPUB("mopub"),
    TT("tt");

    /**
     * The lower-case text is what gets reported, not the constant's name.
     */
    private final String adsrc;

    ADSRC(String adsrc) {
        this.adsrc = adsrc;
    }

    public String getAdsrc() {
        return adsrc;
    }
}
