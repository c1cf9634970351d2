/*
 * Hosts the game. It builds the screen from an OpenGL surface with two optional AdMob views on
 * top, and connects the native game library to Android services. The native methods act as a
 * configuration source, and a null string turns off AdMob, Google Analytics or Flurry. Lifecycle
 * callbacks pass pause, resume and back-key events to the renderer on the GL thread. The public
 * AdMob and Play Games methods post their work to the UI thread. mServiceProcessing and
 * mServiceSignedIn track the state of asynchronous Play Games calls, and the game can poll both.
 */
package com.obvitra.marblecrush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obvitra.ark.AKAndroid;

/**
 * Lifecycle order matters: onCreate builds the renderer and views, and onStart starts silent
 * sign-in. onPause and onResume hand the GL view between running and paused, and onDestroy
 * releases the ad views.
 */
public class GameActivity extends Activity
{
    //==========================================================================================
    // extern functions
    //==========================================================================================
    public static native String             AnalyticsGoogleTracking();
    /**
     * A null return means Flurry is not configured, and every Flurry call below is then skipped.
     */
    public static native String             AnalyticsFlurryTracking();

    /**
     * A null publisher id skips all AdMob setup, so mAdBanner and mAdRectangle stay null.
     */
    public static native String             AdMobPublisherId();
    public static native String             AdMobBannerUnitId();
    public static native String             AdMobRectangleUnitId();

    /**
     * Checked again on every Play Games request, so the native side can turn the service off at
     * any time.
     */
    public static native boolean            GameServiceUsing();
    public static native boolean            GameServiceDebug();

    static {
        // Runs when the class loads, before onCreate, so every native method of this class and
        // GameRenderer is bound before its first call.
        System.loadLibrary( "ark-application" );
    }


    //==========================================================================================
    // members
    //==========================================================================================
    public static final int             RC_SIGN_IN = 100;
    /**
     * Set true when a sign-in, sign-out or Play Games screen request starts. It is cleared in that
     * request's callback or in onActivityResult, so while it is true an operation is still in
     * flight.
     */
    public boolean                      mServiceProcessing;
    /**
     * Set only by sign-in results and cleared by sign-out, and it gates every achievement and
     * leaderboard call.
     */
    public boolean                      mServiceSignedIn;
    /**
     * Once true, signInMessage shows no toast. An explicit sign-in sets it so a later silent
     * sign-in stays quiet.
     */
    public boolean                      mServiceSignedInToast;
    /**
     * Request codes that onActivityResult matches to tell the achievements and leaderboard screens
     * apart from sign-in.
     */
    public static final int             RC_ACHIEVEMENT_UI = 9003;
    public static final int             RC_LEADERBOARD_UI = 9004;

    /**
     * Created in onCreate and never replaced, so the lifecycle and key handlers can rely on it
     * being non-null.
     */
    private GameSurfaceView             mGLView;  // Use GLSurfaceView
    private GameRenderer                mRenderer;
    private RelativeLayout              mRootView;

    private Tracker                     mTracker;
    private AdView                      mAdBanner;
    private AdView                      mAdRectangle;
    private boolean                     mAdBannerLoaded = false;
    private boolean                     mAdRectangleLoaded = false;

    /**
     * Static and shared with onResume. It is true while the window lacks focus, so resuming the GL
     * view can wait until focus returns.
     */
    public static boolean               mbLostFocus = false;
    /**
     * Set in onResume when the window had no focus at that moment. onWindowFocusChanged consumes
     * it to run the deferred mGLView.onResume.
     */
    public static boolean               mbToBeResumed = false;



    //==========================================================================================
    // behavior
    //==========================================================================================
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Initialize draw manager.
        AKAndroid.initialize( this );

        // Set full screen.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );


        // Set content view resource.
        setContentView( R.layout.activity_game );


        // Create OpenGL view and renderer.
        mGLView = new GameSurfaceView( this );
        // The GameRenderer constructor calls the native create hook, so the native side is set up
        // here on the UI thread before the GL thread starts.
        mRenderer = new GameRenderer( this );
        mGLView.setRenderer( mRenderer );


        // Get root view group so that we can add UI view groups/layouts.
        mRootView = findViewById( R.id.game_root_view );
        // The GL view is added before the ad views, so the ads, added later to the RelativeLayout,
        // draw on top of the game.
        mRootView.addView( mGLView );


        // Set root view to draw manager.
        AKAndroid.setRootView( mRootView );


        // Setup AdMob.
        String sAdMobID = AdMobPublisherId();
        // Both ad views are created and attached here but not loaded; loading waits for AdMobLoad.
        if ( sAdMobID != null )
        {
            // Initialize.
            MobileAds.initialize( this, sAdMobID );

            // bottom ad banner
            mAdBanner = new AdView( this );
            mAdBanner.setBackgroundColor( Color.TRANSPARENT );
            mAdBanner.setAdUnitId( AdMobBannerUnitId() );

            // Picks the widest standard banner that fits the screen width. For example, a 1080 px
            // screen at density 2.0 gives LEADERBOARD 728 dp = 1456 px, which is too wide, and
            // FULL_BANNER 468 dp = 936 px, which fits.
            int widthView = getResources().getDisplayMetrics().widthPixels;
            int widthLeaderboard = AdSize.LEADERBOARD.getWidthInPixels( getApplicationContext() );
            int widthFullBanner = AdSize.FULL_BANNER.getWidthInPixels( getApplicationContext() );

            if ( widthView >= widthLeaderboard )
                mAdBanner.setAdSize( AdSize.LEADERBOARD );
            else if ( widthView >= widthFullBanner )
                mAdBanner.setAdSize( AdSize.FULL_BANNER );
            else
                mAdBanner.setAdSize( AdSize.BANNER );

            // Full width and bottom aligned. Both ad views use the same rule, so they overlap in
            // one place, and the game shows one or the other through the show and hide methods.
            RelativeLayout.LayoutParams rulesBanner = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // width
                    ViewGroup.LayoutParams.WRAP_CONTENT );  // height
            rulesBanner.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
            mAdBanner.setLayoutParams( rulesBanner );
            mRootView.addView( mAdBanner );


            // rectangle view
            mAdRectangle = new AdView( this );
            mAdRectangle.setBackgroundColor( Color.TRANSPARENT );
            mAdRectangle.setAdUnitId( AdMobRectangleUnitId() );

            mAdRectangle.setAdSize( AdSize.MEDIUM_RECTANGLE );

            RelativeLayout.LayoutParams rulesRect = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // width
                    ViewGroup.LayoutParams.WRAP_CONTENT );  // height
            rulesRect.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
            mAdRectangle.setLayoutParams( rulesRect );
            mRootView.addView( mAdRectangle );
        }


        // Setup Google Analytics.
        String sGoogleTracking = AnalyticsGoogleTracking();
        // A tracker is only created here; nothing else in this class sends hits through it.
        if ( sGoogleTracking != null )
        {
            if ( mTracker == null )
            {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance( this );
                mTracker = analytics.newTracker( R.xml.analytics );
            }
        }


        // Setup Flurry.
        String sFlurryTracking = AnalyticsFlurryTracking();
        if ( sFlurryTracking != null )
        {
            // withContinueSessionMillis(10) lets a session continue only if the app returns within
            // 10 ms. Almost every stop and start pair therefore ends one session and begins
            // another.
            new FlurryAgent.Builder()
                    .withLogEnabled(true).withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10).withLogLevel(Log.VERBOSE)
                    .build(this, sFlurryTracking);
        }
    }


    @Override
    public void onDestroy()
    {
        // Null checks are needed because the ad views exist only when AdMob was configured in
        // onCreate.
        if ( mAdBanner != null )
            mAdBanner.destroy();

        if ( mAdRectangle != null )
            mAdRectangle.destroy();

        super.onDestroy();
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, so returning to the game refreshes mServiceSignedIn from the cached
        // Google account without any UI.
        signInSilently();

        // Flurry sessions
        String sTracking = AnalyticsFlurryTracking();
        if ( sTracking != null )
        {
            // Paired with onEndSession in onStop, and guarded by the same null check so the two
            // calls stay balanced.
            FlurryAgent.onStartSession( this );
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();

        // Flurry sessions
        String sTracking = AnalyticsFlurryTracking();
        if ( sTracking != null )
        {
            FlurryAgent.onEndSession( this );
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // The native pause hook is skipped before the surface has run its first init, because the
        // native window does not exist yet.
        if ( mRenderer.isInitialized() )
        {
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // give your GameEngine your onPause...
                    GameRenderer.GlueOnPause();
                }
            });
        }

        // The pause event is queued before the view is paused, so it enters the GL thread's queue
        // ahead of the pause.
        mGLView.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // If focus is missing at this moment, the resume is deferred to onWindowFocusChanged.
        // Otherwise the GL view resumes at once and the flag is cleared.
        mbToBeResumed = mbLostFocus;
        if ( !mbLostFocus )
            mGLView.onResume();
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        super.onActivityResult( requestCode, resultCode, intent );

        // sign in for play services
        if ( requestCode == RC_SIGN_IN )
        {
            // Reached for both success and failure, so the busy flag set in startSignInIntent is
            // always cleared when the sign-in screen returns.
            mServiceProcessing = false;

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if ( result.isSuccess() )
            {
                mServiceSignedIn = true;
                // Setting the toast flag here stops a later silent sign-in in the same activity
                // from showing its toast.
                mServiceSignedInToast = true;
            }
            else
            {
                // Uses the Play status message when there is one, and falls back to a packaged
                // string when the message is null or empty.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty())
                {
                    message = getString(R.string.signin_other_error);
                }
                new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
            }
        }

        // show achievement/leaderboard for play services
        if ( requestCode == RC_ACHIEVEMENT_UI || requestCode == RC_LEADERBOARD_UI )
        {
            // Cleared whatever the result, because showAchievements and showLeaderboard keep the
            // flag set until their screen closes.
            mServiceProcessing = false;

            // If the user signs out from the achievements UI, sign out from the game.
            if ( resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT)
            {
                // A sign-out made inside a Play Games screen arrives as this result code, so local
                // state is signed out as well.
                signOut();
            }
        }
    }


    @Override
    public void onWindowFocusChanged( final boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );

        // Focus is recorded before the deferred resume is checked, so onResume sees the current
        // focus state.
        mbLostFocus = !hasFocus;
        // Completes a resume that onResume deferred because the window had no focus. Example:
        // onResume arrives with mbLostFocus true, so mbToBeResumed becomes true, and the next gain
        // of focus resumes the view here.
        if ( mbToBeResumed && hasFocus )
        {
            mbToBeResumed = false;
            mGLView.onResume();
        }
    }


    @Override
    public boolean onKeyDown( final int keyCode, KeyEvent event )
    {
        final GameActivity   activity = this;
        boolean              bRet = false;

        // Only HOME and BACK are handled; every other key returns false so the system handles it.
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            {
                // The native back handler must run on the GL thread, so the decision comes back
                // asynchronously and cannot set this method's return value.
                mGLView.queueEvent(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // give your GameEngine your OnBackButton...
                            // in return, you have a return value what you are doing with it.
                            // false: you decided to ignore this, you want the Android device to handle it.
                            // true: you have consumed this "back push",
                            //       make changes to what you are currently doing due to that...
                            boolean bConsumed = GameRenderer.GlueOnBackButton();

                            // If the native side does not consume the key, the quit dialog must be
                            // built on the UI thread, so control hops back from the GL thread.
                            if ( !bConsumed )
                            {
                                // hmmm, you could exit then, create an AlertDialog, on the UI thread.
                                activity.runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // do AlertDialog stuff here!
                                            ShowQuitDialog();
                                        }
                                    }
                                );
                            }
                        }
                    }
                );

                // Returns true before the native side has decided, so the system never runs its
                // default back action; the quit dialog is the way out.
                bRet = true;
            }
            break;

            default:
                break;
        }

        return bRet;
    }


    //==========================================================================================
    // AdMob
    //==========================================================================================
    public void AdMobLoad()
    {
        // Safe to call from any thread because all view work is posted to the UI thread.
        this.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run()
                    {
                        // Only views without a loaded ad are requested again. A failed load leaves
                        // the flag false, so the next AdMobLoad call retries.
                        if ( !mAdBannerLoaded )
                        {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // The listener is attached right after loadAd in the same UI-thread
                            // run, so it is in place before a load callback is delivered on that
                            // thread.
                            mAdBanner.loadAd(adRequest);

                            // Track whether the ad has loaded.
                            mAdBanner.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {

                                    mAdBannerLoaded = true;

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                    mAdBannerLoaded = false;

                                }
                            });
                        }

                        // Handled on its own so a loaded banner does not block a retry of the
                        // rectangle, and the reverse.
                        if ( !mAdRectangleLoaded )
                        {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdRectangle.loadAd(adRequest);

                            // Track whether the ad has loaded.
                            mAdRectangle.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {

                                    mAdRectangleLoaded = true;

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                    mAdRectangleLoaded = false;

                                }
                            });
                        }
                    }
                } );
    }


    public void AdMobShowBanner()
    {
        this.runOnUiThread( new Runnable() {

            @Override
            public void run()
            {
                if ( mAdBanner != null )
                {
                    // A relayout is requested before the view is shown, so a view loaded while
                    // hidden is measured before it appears.
                    mAdBanner.requestLayout();
                    mAdBanner.setVisibility( View.VISIBLE );
                }
            }
        } );
    }


    public void AdMobHideBanner()
    {
        this.runOnUiThread( new Runnable() {

            @Override
            public void run()
            {
                // INVISIBLE rather than GONE keeps the ad in the layout, so showing it again needs
                // no new load.
                if ( mAdBanner != null )
                    mAdBanner.setVisibility( View.INVISIBLE );
            }
        } );
    }

    public void AdMobShowRectangle()
    {
        this.runOnUiThread( new Runnable() {

            @Override
            public void run()
            {
                if ( mAdRectangle != null )
                {
                    // Same steps as for the banner; the rectangle shares the banner's bottom
                    // position in the layout.
                    mAdRectangle.requestLayout();
                    mAdRectangle.setVisibility( View.VISIBLE );
                }
            }
        } );
    }


    public void AdMobHideRectangle()
    {
        this.runOnUiThread( new Runnable() {

            @Override
            public void run()
            {
                if ( mAdRectangle != null )
                    mAdRectangle.setVisibility( View.INVISIBLE );
            }
        } );
    }


    //==========================================================================================
    // Google Play Service
    //==========================================================================================
    private void signInMessage( GoogleSignInAccount account )
    {
        // Shows the toast at most once per activity instance; the account argument is not read.
        if ( !mServiceSignedInToast )
        {
            // Toast notification
            Toast toast = Toast.makeText(this, R.string.signin_silent_message, Toast.LENGTH_LONG);
            toast.show();

            mServiceSignedInToast = true;
        }
    }


    private void signInSilently()
    {
        // Each Play Games helper builds its own client with the games sign-in options instead of
        // keeping one in a field.
        GoogleSignInClient signInClient = GoogleSignIn.getClient( this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN );
        mServiceProcessing = true;

        signInClient.silentSignIn()
            .addOnCompleteListener(
                this, new OnCompleteListener<GoogleSignInAccount>()
                {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task)
                    {
                        // Runs on the UI thread because the listener is bound to this activity,
                        // and it clears the busy flag set above for both outcomes.
                        mServiceProcessing = false;

                        if (task.isSuccessful()) {
                            mServiceSignedIn = true;

                            GoogleSignInAccount signedInAccount = task.getResult();

                            // Show success message to user.
                            signInMessage(signedInAccount);
                        } else {
                            // Player will need to sign-in explicitly using via UI
                            mServiceSignedIn = false;
                        }
                    }
                }
            );
    }


    private void startSignInIntent()
    {
        // The busy flag stays set until onActivityResult receives RC_SIGN_IN.
        GoogleSignInClient signInClient = GoogleSignIn.getClient( this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN );
        mServiceProcessing = true;

        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }


    private void signOut()
    {
        GoogleSignInClient signInClient = GoogleSignIn.getClient( this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN );
        mServiceProcessing = true;

        // Both flags are cleared on completion whether the sign-out task succeeded or failed.
        signInClient.signOut()
                .addOnCompleteListener(
                        this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task)
                            {
                                mServiceSignedIn = false;
                                mServiceProcessing = false;
                            }
                        });
    }


    private void showAchievements()
    {
        mServiceProcessing = true;
        // If getting the client or intent throws, or the task fails, the busy flag is cleared.
        try
        {
            // Uses the last signed-in account; callers check mServiceSignedIn first, so this
            // normally runs only after a successful sign-in.
            Games.getAchievementsClient( this, GoogleSignIn.getLastSignedInAccount(this) )
                 .getAchievementsIntent()
                 .addOnSuccessListener(
                    new OnSuccessListener<Intent>()
                    {
                        @Override
                        public void onSuccess(Intent intent) {
                            // On success the flag stays set until onActivityResult gets
                            // RC_ACHIEVEMENT_UI back from this screen.
                            startActivityForResult( intent, RC_ACHIEVEMENT_UI );
                        }
                    }
                 )
                 .addOnFailureListener(
                    new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mServiceProcessing = false;
                        }
                    }
                 );
        }
        catch ( Exception e )
        {
            mServiceProcessing = false;
        }
    }


    private void showLeaderboard( String szLeaderboard )
    {
        // Same busy-flag handling as showAchievements: it is cleared on failure or exception here,
        // and otherwise when RC_LEADERBOARD_UI returns.
        mServiceProcessing = true;
        try
        {
            Games.getLeaderboardsClient( this, GoogleSignIn.getLastSignedInAccount(this) )
                 .getLeaderboardIntent(szLeaderboard)
                 .addOnSuccessListener(
                    new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult( intent, RC_LEADERBOARD_UI );
                        }
                    }
                 )
                 .addOnFailureListener(
                    new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mServiceProcessing = false;
                        }
                    }
                 );
        }
        catch ( Exception e )
        {
            mServiceProcessing = false;
        }
    }


    //==========================================================================================
    // Google Play Service
    //==========================================================================================
    public void GooglePlayServiceSignIn()
    {
        // Posted to the UI thread because it starts an activity for a result.
        this.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( GameServiceUsing() )
                            startSignInIntent();
                    }
                }
        );
    }


    public void GooglePlayServiceSignOut()
    {
        this.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( GameServiceUsing() )
                            signOut();
                    }
                }
        );
    }


    public boolean GooglePlayServiceIsSignedIn()
    {
        // Unsynchronized read of a flag that UI-thread callbacks write, so a caller on another
        // thread may see the change a moment late.
        return mServiceSignedIn;
    }


    public boolean GooglePlayServiceIsProcessing()
    {
        // Lets the game wait for a sign-in, sign-out or Play Games screen to finish before it
        // issues another request.
        return mServiceProcessing;
    }


    public void GooglePlayServiceShowAchievements()
    {
        this.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The signed-in check is made on the UI thread when the runnable runs, not
                        // when the call is made.
                        if ( GameServiceUsing() && GooglePlayServiceIsSignedIn() )
                            showAchievements();
                    }
                }
        );
    }


    public void GooglePlayServiceUnlockAchievement( String szAchievement )
    {
        // Runs on the calling thread rather than the UI thread, and the returned task is not
        // observed, so a failed unlock is silent.
        if ( GameServiceUsing() && GooglePlayServiceIsSignedIn() )
        {
            Games.getAchievementsClient( this, GoogleSignIn.getLastSignedInAccount(this) )
                 .unlock( szAchievement );
        }
    }


    public void GooglePlayServiceShowLeaderboards( final String szLeaderboard )
    {
        this.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( GameServiceUsing() && GooglePlayServiceIsSignedIn() )
                            showLeaderboard(szLeaderboard);
                    }
                }
        );
    }


    public void GooglePlayServiceSubmitScore( String szLeaderboard, int nScore )
    {
        if ( GameServiceUsing() && GooglePlayServiceIsSignedIn() )
        {
            // Fire and forget like the unlock: the score goes to the named leaderboard and its
            // result is not checked.
            Games.getLeaderboardsClient( this, GoogleSignIn.getLastSignedInAccount(this) )
                 .submitScore( szLeaderboard, nScore );
        }
    }


    //==========================================================================================
    // Helpers
    //==========================================================================================
    private void ShowQuitDialog()
    {
        // Confirm back key
        AlertDialog.Builder cAlert = new AlertDialog.Builder( this );
        // Shown only when the native back handler did not consume the key.
        cAlert.setTitle( R.string.str_quit );
        cAlert.setMessage( R.string.str_quit_message );
        cAlert.setPositiveButton( R.string.str_ok,
            new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whichButton )
                {
                    // Sends the task to the background instead of finishing the activity, so
                    // native state and the GL surface stay alive.
                    moveTaskToBack( true );
                }
            }
        );

        cAlert.setNegativeButton( R.string.str_cancel,
            new DialogInterface.OnClickListener() {
                // An empty handler: the dialog just closes and the game goes on.
                public void onClick( DialogInterface dialog, int whichButton )
                {}
            }
        );

        cAlert.show();
    }
}
