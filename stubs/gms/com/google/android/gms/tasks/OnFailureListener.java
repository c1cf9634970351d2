package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task listener, told the exception of a failed task.
 */
public interface OnFailureListener
{
    void onFailure( Exception e );
}
