package com.mivorio.dev893570.app1039552;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ads.
 */
public final class AdController {
    private AdController() {
    }

    public static final class AdConfigValues {
        /** How content screens show ads; the stand-in has no ads to show. */
        public static int contentAdMode = 0;

        private AdConfigValues() {
        }
    }

    /** Would fetch an ad into the screen's contentAdLayout; the stand-in does nothing. */
    public static void loadAd() {
    }
}
