// Stand-in for the Google Mobile Ads service, which is not rebuilt here: the banner size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
