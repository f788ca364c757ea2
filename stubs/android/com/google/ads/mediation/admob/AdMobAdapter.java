// Stand-in for the Google Mobile Ads mediation adapter: only its class names the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
