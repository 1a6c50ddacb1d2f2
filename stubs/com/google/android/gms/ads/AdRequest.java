// Stand-in for Google Mobile Ads' AdRequest: the ads stand-in loads nothing, so a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
