package com.obvitra.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game engine, the library ark-application, which is not rebuilt here.
 * The Robolectric shadows beside this file take the natives of GameActivity, GameRenderer and
 * AKAndroid: each call is recorded with its arguments, in order, and answered as the engine would.
 * Only a test's own call changes an answer; reset() puts back the engine's answers and clears the
 * record, and every test starts with it.
 */
public class Engine
{
    //==========================================================================================
    // answers
    //==========================================================================================
    public static String                mGoogleTracking;
    public static String                mFlurryTracking;
    public static String                mPublisherId;
    public static String                mBannerUnitId;
    public static String                mRectangleUnitId;
    public static boolean               mGameServiceUsing;
    public static boolean               mGameServiceDebug;
    public static boolean               mBackButtonConsumed;

    private static final List<String>   mCalls = new ArrayList<>();

    static
    {
        reset();
    }

    public static synchronized void reset()
    {
        mGoogleTracking = "UA-00000000-1";
        mFlurryTracking = "FLURRY0000000000000000";
        mPublisherId = "ca-app-pub-0000000000000000~0000000000";
        mBannerUnitId = "ca-app-pub-0000000000000000/0000000001";
        mRectangleUnitId = "ca-app-pub-0000000000000000/0000000002";
        mGameServiceUsing = true;
        mGameServiceDebug = false;
        mBackButtonConsumed = false;
        mCalls.clear();
    }


    //==========================================================================================
    // record
    //==========================================================================================
    // Each call as "Name(arg, arg)"; an object other than a string or number is named by its class.
    static synchronized void record( String name, Object... args )
    {
        StringBuilder call = new StringBuilder( name ).append( '(' );
        for ( int i = 0; i < args.length; i++ )
        {
            Object arg = args[i];
            if ( i > 0 )
                call.append( ", " );
            boolean plain = arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean;
            call.append( plain ? String.valueOf( arg ) : arg.getClass().getSimpleName() );
        }
        mCalls.add( call.append( ')' ).toString() );
    }

    public static synchronized List<String> calls()
    {
        return new ArrayList<>( mCalls );
    }
}
