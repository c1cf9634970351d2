package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad listener: told whether an AdView's load succeeded.
 */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdFailedToLoad( int errorCode )
    {
    }
}
