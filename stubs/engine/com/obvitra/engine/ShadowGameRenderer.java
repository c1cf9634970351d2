package com.obvitra.engine;

import android.app.Activity;
import android.content.res.AssetManager;

import com.obvitra.marblecrush.GameRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): the Glue natives of GameRenderer.
 */
@Implements( GameRenderer.class )
public class ShadowGameRenderer
{
    @Implementation
    protected static void GlueOnCreate( Activity activity, AssetManager mgr )
    {
        Engine.record( "GlueOnCreate", activity, mgr );
    }

    @Implementation
    protected static void GlueOnDestroy()
    {
        Engine.record( "GlueOnDestroy" );
    }

    @Implementation
    protected static boolean GlueOnBackButton()
    {
        Engine.record( "GlueOnBackButton" );
        return Engine.mBackButtonConsumed;
    }

    @Implementation
    protected static void GlueOnInitWindow()
    {
        Engine.record( "GlueOnInitWindow" );
    }

    @Implementation
    protected static void GlueOnTermWindow()
    {
        Engine.record( "GlueOnTermWindow" );
    }

    @Implementation
    protected static void GlueOnPause()
    {
        Engine.record( "GlueOnPause" );
    }

    @Implementation
    protected static void GlueOnResume()
    {
        Engine.record( "GlueOnResume" );
    }

    @Implementation
    protected static void GlueOnResizeWindow( int nWidth, int nHeight )
    {
        Engine.record( "GlueOnResizeWindow", nWidth, nHeight );
    }

    @Implementation
    protected static void GlueOnFrame()
    {
        Engine.record( "GlueOnFrame" );
    }

    @Implementation
    protected static void GlueOnCapture()
    {
        Engine.record( "GlueOnCapture" );
    }

    @Implementation
    protected static void GlueOnTouchBegan( int nFingerID, float nX, float nY )
    {
        Engine.record( "GlueOnTouchBegan", nFingerID, nX, nY );
    }

    @Implementation
    protected static void GlueOnTouchMoved( int nFingerID, float nX, float nY )
    {
        Engine.record( "GlueOnTouchMoved", nFingerID, nX, nY );
    }

    @Implementation
    protected static void GlueOnTouchEnded( int nFingerID, float nX, float nY )
    {
        Engine.record( "GlueOnTouchEnded", nFingerID, nX, nY );
    }
}
