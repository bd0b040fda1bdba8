// Stand-in for the Google Mobile Ads service, which is not rebuilt here: a request that asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * The library's Builder also sets keywords; this has only build.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
