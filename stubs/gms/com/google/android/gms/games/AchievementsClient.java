package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Stand-in for Google Play services' achievements client: unlocked achievements are kept, and the
 * achievements screen's intent lists them ("unlocked").
 */
public class AchievementsClient
{
    private final Context               mContext;
    private final SharedPreferences     mUnlocked;

    AchievementsClient( Context context )
    {
        mContext = context;
        mUnlocked = context.getSharedPreferences( "gms.games.achievements", Context.MODE_PRIVATE );
    }

    public void unlock( String id )
    {
        mUnlocked.edit().putBoolean( id, true ).apply();
    }

    public Task<Intent> getAchievementsIntent()
    {
        Intent intent = new Intent( "com.google.android.gms.games.VIEW_ACHIEVEMENTS" )
                .putStringArrayListExtra( "unlocked", new ArrayList<>( new TreeSet<>( mUnlocked.getAll().keySet() ) ) );
        return Games.fromServer( mContext, intent );
    }
}
