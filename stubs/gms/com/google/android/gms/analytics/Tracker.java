package com.google.android.gms.analytics;

/**
 * Stand-in for Google Play services' Analytics tracker: holds the tracking id it was made with.
 */
public class Tracker
{
    private final String                mTrackingId;

    Tracker( String trackingId )
    {
        mTrackingId = trackingId;
    }

    // "&tid" is the tracking id's parameter name.
    public String get( String key )
    {
        return "&tid".equals( key ) ? mTrackingId : null;
    }
}
