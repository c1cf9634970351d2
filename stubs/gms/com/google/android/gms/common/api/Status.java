package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' call status: only its message.
 */
public class Status
{
    private final String                mStatusMessage;

    public Status( String statusMessage )
    {
        mStatusMessage = statusMessage;
    }

    public String getStatusMessage()
    {
        return mStatusMessage;
    }
}
