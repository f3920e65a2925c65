// Stand-in for the ads library's AdRequest: an empty request, since no ads are served here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
