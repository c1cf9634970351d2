package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' sign-in API: reads the sign-in screen's result intent, which
 * names the account ("googleSignInAccount") or carries a status message ("googleSignInStatus").
 */
public class GoogleSignInApi
{
    public static final String          EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String          EXTRA_STATUS = "googleSignInStatus";

    // The named account becomes the signed-in one.
    public GoogleSignInResult getSignInResultFromIntent( Intent data )
    {
        String account = data == null ? null : data.getStringExtra( EXTRA_ACCOUNT );
        if ( account == null )
            return new GoogleSignInResult( null, new Status( data == null ? null : data.getStringExtra( EXTRA_STATUS ) ) );

        GoogleSignIn.preferences( GoogleSignIn.mContext ).edit().putString( GoogleSignIn.KEY_ACCOUNT, account ).apply();
        return new GoogleSignInResult( new GoogleSignInAccount( account ), new Status( null ) );
    }
}
