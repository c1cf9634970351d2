package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stand-in for Google Play services' Analytics (needs the Play services app): trackers are made
 * from the app's XML configuration; no hit is sent anywhere.
 */
public class GoogleAnalytics
{
    private final Context               mContext;

    private GoogleAnalytics( Context context )
    {
        mContext = context;
    }

    public static GoogleAnalytics getInstance( Context context )
    {
        return new GoogleAnalytics( context.getApplicationContext() );
    }

    // Reads the tracker settings of an XML resource: <string name="ga_trackingId">.
    public Tracker newTracker( int configResId )
    {
        String trackingId = null;
        XmlResourceParser parser = mContext.getResources().getXml( configResId );
        try
        {
            for ( int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next() )
            {
                if ( event == XmlPullParser.START_TAG && "string".equals( parser.getName() )
                        && "ga_trackingId".equals( parser.getAttributeValue( null, "name" ) ) )
                    trackingId = parser.nextText().trim();
            }
        }
        catch ( XmlPullParserException | IOException e )
        {
            throw new IllegalArgumentException( "Unreadable tracker configuration", e );
        }
        finally
        {
            parser.close();
        }
        return new Tracker( trackingId );
    }
}
