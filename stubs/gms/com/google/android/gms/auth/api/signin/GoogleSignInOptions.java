package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' sign-in options: the games sign-in is the only one used.
 */
public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
