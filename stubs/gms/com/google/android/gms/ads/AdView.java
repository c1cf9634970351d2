package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Google Play services' ad view (not served here). No ad network is reached: a load
 * is answered later on the main thread, loaded when an ad unit id is set and failed when none is.
 */
public class AdView extends View
{
    private String                      mAdUnitId;
    private AdSize                      mAdSize;
    private AdListener                  mAdListener;
    private boolean                     mLoading;

    public AdView( Context context )
    {
        super( context );
    }

    public void setAdUnitId( String adUnitId )
    {
        mAdUnitId = adUnitId;
    }

    public void setAdSize( AdSize adSize )
    {
        mAdSize = adSize;
    }

    public AdSize getAdSize()
    {
        return mAdSize;
    }

    public void setAdListener( AdListener listener )
    {
        mAdListener = listener;
    }

    public boolean isLoading()
    {
        return mLoading;
    }

    public void loadAd( AdRequest request )
    {
        mLoading = true;

        // The listener is read when the answer comes, as the caller may set it after this call.
        new Handler( Looper.getMainLooper() ).post( new Runnable() {

            @Override
            public void run()
            {
                if ( !mLoading )
                    return;

                mLoading = false;
                if ( mAdListener == null )
                    return;
                if ( mAdUnitId != null )
                    mAdListener.onAdLoaded();
                else
                    mAdListener.onAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST );
            }
        } );
    }

    // A destroyed view drops the load under way; its listener hears nothing more.
    public void destroy()
    {
        mLoading = false;
        mAdListener = null;
    }
}
