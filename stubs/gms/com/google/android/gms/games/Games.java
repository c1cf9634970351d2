package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Google Play services' Play Games (needs the Play services app and the games
 * server): achievements and leaderboards are kept in the app's SharedPreferences.
 */
public class Games
{
    public static AchievementsClient getAchievementsClient( Activity activity, GoogleSignInAccount account )
    {
        return new AchievementsClient( activity );
    }

    public static LeaderboardsClient getLeaderboardsClient( Activity activity, GoogleSignInAccount account )
    {
        return new LeaderboardsClient( activity );
    }
}
