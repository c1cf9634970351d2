package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad request: it carries nothing, since no ad network is reached.
 */
public class AdRequest
{
    public static final int             ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
