package com.obvitra.engine;

import com.obvitra.ark.AKAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): the natives of AKAndroid.
 */
@Implements( AKAndroid.class )
public class ShadowAKAndroid
{
    @Implementation
    protected static void setUserInputResult( String strVal, boolean bAccept )
    {
        Engine.record( "setUserInputResult", strVal, bAccept );
    }

    @Implementation
    protected static void setUITextDefaultSelectText( String strValFirst, String strValSecond )
    {
        Engine.record( "setUITextDefaultSelectText", strValFirst, strValSecond );
    }
}
