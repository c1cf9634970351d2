package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google Play services' Auth entry point (needs the Play services app).
 */
public class Auth
{
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
