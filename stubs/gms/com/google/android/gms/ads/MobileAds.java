package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services' Mobile Ads SDK (not served here): no ad network is reached.
 */
public class MobileAds
{
    public static void initialize( Context context, String applicationCode )
    {
    }
}
