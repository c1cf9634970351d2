package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' signed-in account, known by its name.
 */
public class GoogleSignInAccount
{
    final String                        mName;

    GoogleSignInAccount( String name )
    {
        mName = name;
    }
}
