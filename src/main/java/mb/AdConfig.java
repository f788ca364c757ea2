package mb;

public final class AdConfig {
    /** An app-open ad is shown when the app comes back to the foreground. */
    public static boolean enableAdsOnBackgroundSwitch = true;

    private AdConfig() {}
}
