// Stand-in for Google Mobile Ads' banner view, an ad service: the app only declares fields of
// this type, so it shows nothing.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the real banner.
 */
public class AdView {
}
