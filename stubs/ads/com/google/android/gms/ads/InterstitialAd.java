// Stand-in for the ads library's InterstitialAd: only the type, which the app declares and never uses.
package com.google.android.gms.ads;

public class InterstitialAd {
}
