package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task: a completed result or failure whose listeners run on the
 * main thread after the caller returns, as Play services answers.
 */
public class Task<TResult>
{
    private final TResult               mResult;
    private final Exception             mException;

    public Task( TResult result, Exception exception )
    {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful()
    {
        return mException == null;
    }

    public TResult getResult()
    {
        if ( mException != null )
            throw new IllegalStateException( mException );
        return mResult;
    }

    public Task<TResult> addOnCompleteListener( Activity activity, final OnCompleteListener<TResult> listener )
    {
        post( new Runnable() {

            @Override
            public void run()
            {
                listener.onComplete( Task.this );
            }
        } );
        return this;
    }

    public Task<TResult> addOnSuccessListener( final OnSuccessListener<? super TResult> listener )
    {
        if ( isSuccessful() )
        {
            post( new Runnable() {

                @Override
                public void run()
                {
                    listener.onSuccess( mResult );
                }
            } );
        }
        return this;
    }

    public Task<TResult> addOnFailureListener( final OnFailureListener listener )
    {
        if ( !isSuccessful() )
        {
            post( new Runnable() {

                @Override
                public void run()
                {
                    listener.onFailure( mException );
                }
            } );
        }
        return this;
    }

    private static void post( Runnable runnable )
    {
        new Handler( Looper.getMainLooper() ).post( runnable );
    }
}
