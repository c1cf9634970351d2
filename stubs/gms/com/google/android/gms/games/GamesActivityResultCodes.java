package com.google.android.gms.games;

/**
 * Stand-in for Google Play services' Play Games result codes, with their Play services values.
 */
public class GamesActivityResultCodes
{
    public static final int             RESULT_SIGN_OUT = 10001;
}
