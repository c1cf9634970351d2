package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' sign-in client. The sign-in screen is not on this machine:
 * whoever starts its intent answers it with a result intent (see GoogleSignInApi).
 */
public class GoogleSignInClient
{
    private final Context               mContext;

    GoogleSignInClient( Context context )
    {
        mContext = context;
    }

    // Succeeds with the last signed-in account, fails when there is none.
    public Task<GoogleSignInAccount> silentSignIn()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount( mContext );
        return new Task<>( account, account == null ? new IllegalStateException( "Sign in required" ) : null );
    }

    public Intent getSignInIntent()
    {
        return new Intent( "com.google.android.gms.auth.GOOGLE_SIGN_IN" ).setPackage( "com.google.android.gms" );
    }

    public Task<Void> signOut()
    {
        GoogleSignIn.preferences( mContext ).edit().remove( GoogleSignIn.KEY_ACCOUNT ).apply();
        return new Task<>( null, null );
    }
}
