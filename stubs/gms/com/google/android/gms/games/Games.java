package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Stand-in for Google Play services' Play Games (needs the Play services app and the games
 * server): achievements and leaderboards are kept in the app's SharedPreferences. A screen's intent
 * is fetched from the server, so its task fails while no network is connected.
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

    static <TResult> Task<TResult> fromServer( Context context, TResult result )
    {
        NetworkInfo network = ( (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
        if ( network == null || !network.isConnected() )
            return new Task<>( null, new IOException( "Network error" ) );
        return new Task<>( result, null );
    }
}
