package com.telvevio;

/**
 * What the game tells the ads: whether the user gave GDPR consent (none until the game says so).
 */
public class CJavaBridge {
    /**
     * False until setGdprConsent is called, so by default requests ask for non-personalized ads.
     */
    private static boolean sGdprConsent;

    public static boolean getGdprConsent() {
        return sGdprConsent;
    }

    public static void setGdprConsent(boolean consent) {
        sGdprConsent = consent;
    }
}
