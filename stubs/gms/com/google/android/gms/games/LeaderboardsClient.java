package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' leaderboards client: each leaderboard keeps its best score,
 * which its screen's intent carries ("score").
 */
public class LeaderboardsClient
{
    private final Context               mContext;
    private final SharedPreferences     mBest;

    LeaderboardsClient( Context context )
    {
        mContext = context;
        mBest = context.getSharedPreferences( "gms.games.leaderboards", Context.MODE_PRIVATE );
    }

    public void submitScore( String leaderboardId, long score )
    {
        if ( !mBest.contains( leaderboardId ) || score > mBest.getLong( leaderboardId, 0 ) )
            mBest.edit().putLong( leaderboardId, score ).apply();
    }

    public Task<Intent> getLeaderboardIntent( String leaderboardId )
    {
        Intent intent = new Intent( "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES" )
                .putExtra( "leaderboardId", leaderboardId );
        if ( mBest.contains( leaderboardId ) )
            intent.putExtra( "score", mBest.getLong( leaderboardId, 0 ) );
        return Games.fromServer( mContext, intent );
    }
}
