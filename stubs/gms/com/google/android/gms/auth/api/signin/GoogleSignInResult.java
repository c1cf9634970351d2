package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' sign-in result: an account on success, else only a status.
 */
public class GoogleSignInResult
{
    private final GoogleSignInAccount   mAccount;
    private final Status                mStatus;

    GoogleSignInResult( GoogleSignInAccount account, Status status )
    {
        mAccount = account;
        mStatus = status;
    }

    public boolean isSuccess()
    {
        return mAccount != null;
    }

    public Status getStatus()
    {
        return mStatus;
    }
}
