package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google Play services' sign-in (needs the Play services app and an account server):
 * the signed-in account is kept in the app's SharedPreferences, and nobody is signed in at first.
 */
public class GoogleSignIn
{
    static final String                 KEY_ACCOUNT = "account";

    // The app's context, for the sign-in result, which is read without one.
    static Context                      mContext;

    public static GoogleSignInClient getClient( Activity activity, GoogleSignInOptions options )
    {
        mContext = activity.getApplicationContext();
        return new GoogleSignInClient( mContext );
    }

    public static GoogleSignInAccount getLastSignedInAccount( Context context )
    {
        String account = preferences( context ).getString( KEY_ACCOUNT, null );
        return account == null ? null : new GoogleSignInAccount( account );
    }

    static SharedPreferences preferences( Context context )
    {
        return context.getSharedPreferences( "gms.signin", Context.MODE_PRIVATE );
    }
}
