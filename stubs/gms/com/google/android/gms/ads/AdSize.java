package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services' ad sizes, in dp as the ad network defines them.
 */
public class AdSize
{
    public static final AdSize          BANNER = new AdSize( 320, 50 );
    public static final AdSize          FULL_BANNER = new AdSize( 468, 60 );
    public static final AdSize          LEADERBOARD = new AdSize( 728, 90 );
    public static final AdSize          MEDIUM_RECTANGLE = new AdSize( 300, 250 );

    private final int                   mWidth;
    private final int                   mHeight;

    public AdSize( int width, int height )
    {
        mWidth = width;
        mHeight = height;
    }

    public int getWidthInPixels( Context context )
    {
        return Math.round( mWidth * context.getResources().getDisplayMetrics().density );
    }
}
