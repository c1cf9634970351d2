package com.obvitra.engine;

import com.obvitra.marblecrush.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): the natives of GameActivity.
 */
@Implements( GameActivity.class )
public class ShadowGameActivity extends ShadowActivity
{
    @Implementation
    protected static String AnalyticsGoogleTracking()
    {
        Engine.record( "AnalyticsGoogleTracking" );
        return Engine.mGoogleTracking;
    }

    @Implementation
    protected static String AnalyticsFlurryTracking()
    {
        Engine.record( "AnalyticsFlurryTracking" );
        return Engine.mFlurryTracking;
    }

    @Implementation
    protected static String AdMobPublisherId()
    {
        Engine.record( "AdMobPublisherId" );
        return Engine.mPublisherId;
    }

    @Implementation
    protected static String AdMobBannerUnitId()
    {
        Engine.record( "AdMobBannerUnitId" );
        return Engine.mBannerUnitId;
    }

    @Implementation
    protected static String AdMobRectangleUnitId()
    {
        Engine.record( "AdMobRectangleUnitId" );
        return Engine.mRectangleUnitId;
    }

    @Implementation
    protected static boolean GameServiceUsing()
    {
        Engine.record( "GameServiceUsing" );
        return Engine.mGameServiceUsing;
    }

    @Implementation
    protected static boolean GameServiceDebug()
    {
        Engine.record( "GameServiceDebug" );
        return Engine.mGameServiceDebug;
    }
}
