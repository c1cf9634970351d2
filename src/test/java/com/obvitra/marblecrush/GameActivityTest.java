/*
 * Drives GameActivity through its Robolectric lifecycle and checks what it builds and how it
 * answers: the root layout's children, the entries in Engine.calls(), dialogs, toasts and the
 * screens it starts for a result. Sign-in and game screens never run; tests answer them by hand
 * with receiveResult through signIn, answerSignIn and nextScreen. Tests that set Engine fields do
 * so before start() so the activity sees them while it is created, and GameHarness calls
 * Engine.reset() before every test. Private activity fields such as the ad-loaded flags and
 * mTracker are read by reflection.
 */
package com.obvitra.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.obvitra.ark.AKAndroid;
import com.obvitra.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
public class GameActivityTest extends GameHarness
{
    private AdView banner()
    {
        // The banner is the root's second child, after the GL view at index 0; the rectangle
        // follows at index 2.
        return (AdView) root().getChildAt( 1 );
    }

    private AdView rectangle()
    {
        return (AdView) root().getChildAt( 2 );
    }

    private boolean field( String name )
    {
        // Reads a private boolean by name through reflection.
        return ReflectionHelpers.getField( mActivity, name );
    }

    // The player signs in through the sign-in screen, answered with the account it names.
    private void signIn()
    {
        // The sign-in call must start the sign-in screen for a result first; otherwise
        // answerSignIn gets no request and fails.
        mActivity.GooglePlayServiceSignIn();
        answerSignIn( new Intent().putExtra( "googleSignInAccount", "player@example.com" ) );
    }

    private void answerSignIn( Intent result )
    {
        // Takes the next screen started for a result and checks it was the sign-in request.
        ShadowActivity.IntentForResult request = shadowOf( mActivity ).getNextStartedActivityForResult();
        assertEquals( GameActivity.RC_SIGN_IN, request.requestCode );
        // Delivers RESULT_OK with the given data to the activity as if the screen had returned.
        shadowOf( mActivity ).receiveResult( request.intent, Activity.RESULT_OK, result );
    }

    private ShadowActivity.IntentForResult nextScreen()
    {
        // Idles first so posted work that starts the screen has run; returns null when no screen
        // was started.
        idle();
        return shadowOf( mActivity ).getNextStartedActivityForResult();
    }

    private int flurrySessionCalls()
    {
        int count = 0;
        // Each FlurryAgent log line mentioning "session is controlled" is counted as one session
        // call.
        for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "FlurryAgent" ) )
            if ( item.msg.contains( "session is controlled" ) )
                count++;
        return count;
    }


    //==========================================================================================
    // start
    //==========================================================================================
    @Test
    public void startBuildsTheGameScreen()
    {
        start();

        assertTrue( root().getChildAt( 0 ) instanceof GameSurfaceView );
        assertTrue( root().getChildAt( 1 ) instanceof AdView );
        assertTrue( root().getChildAt( 2 ) instanceof AdView );
        assertTrue( Engine.calls().contains( "GlueOnCreate(GameActivity, AssetManager)" ) );
        // AKAndroid's static activity and root view must point at this activity and its layout,
        // which AKAndroidTest relies on.
        assertSame( mActivity, ReflectionHelpers.getStaticField( AKAndroid.class, "mActivity" ) );
        assertSame( root(), ReflectionHelpers.getStaticField( AKAndroid.class, "mRootView" ) );
    }


    //==========================================================================================
    // lifecycle
    //==========================================================================================
    @Test
    public void startSignsInSilentlyAndFlurrySessionsFollowStartAndStop()
    {
        // Stops after onStart instead of using setup(), so state is checked before queued work
        // runs: the silent sign-in is still in progress and one Flurry session call has been made.
        mController = Robolectric.buildActivity( GameActivity.class ).create().start();
        mActivity = mController.get();
        assertTrue( mActivity.GooglePlayServiceIsProcessing() );
        assertEquals( 1, flurrySessionCalls() );

        // Idling completes the silent sign-in, which leaves the player signed out when nobody has
        // signed in before.
        idle();
        assertFalse( mActivity.GooglePlayServiceIsProcessing() );
        assertFalse( mActivity.GooglePlayServiceIsSignedIn() );

        // Going on through stop adds the second session call, taking the count from 1 to 2.
        mController.postCreate( null ).resume().pause().stop();
        assertEquals( 2, flurrySessionCalls() );
    }

    @Test
    public void silentSignInShowsItsToastOncePerActivity()
    {
        start();
        signIn();
        // An explicit sign-in shows no toast.
        assertEquals( 0, ShadowToast.shownToastCount() );

        // A second start() builds a new activity; after the earlier sign-in its silent sign-in
        // signs the player in and shows the signin_silent_message toast.
        start();
        idle();
        assertTrue( mActivity.GooglePlayServiceIsSignedIn() );
        assertEquals( mActivity.getString( R.string.signin_silent_message ), ShadowToast.getTextOfLatestToast() );

        // Stopping and restarting the same activity signs in silently again, but the toast count
        // stays at 1, once per activity.
        mController.pause().stop().start();
        idle();
        assertTrue( mActivity.GooglePlayServiceIsSignedIn() );
        assertEquals( 1, ShadowToast.shownToastCount() );
    }

    @Test
    public void pauseReachesTheEngineOnlyOnceTheRendererIsInitialised() throws InterruptedException
    {
        start();
        // Before onSurfaceCreated the renderer is not initialised, so pausing must not reach the
        // engine; glSync makes sure any queued pause would already have run.
        mController.pause();
        glSync();
        assertFalse( Engine.calls().contains( "GlueOnPause()" ) );

        // Calling onSurfaceCreated directly initialises the renderer, after which a pause reaches
        // the engine.
        renderer().onSurfaceCreated( null, null );
        mController.resume().pause();
        glSync();
        assertTrue( Engine.calls().contains( "GlueOnPause()" ) );
    }

    @Test
    public void resumeWithoutFocusWaitsForTheFocus()
    {
        start();
        // With focus lost, a resume is held back and mbToBeResumed is set.
        mActivity.onWindowFocusChanged( false );
        mController.pause().resume();
        assertTrue( GameActivity.mbToBeResumed );

        // Regaining focus carries out the held resume and clears both static flags.
        mActivity.onWindowFocusChanged( true );
        assertFalse( GameActivity.mbToBeResumed );
        assertFalse( GameActivity.mbLostFocus );
    }

    @Test
    public void destroyDestroysBothAdViews()
    {
        start();
        // Loads first so both flags could be set, then destroy must leave both cleared.
        mActivity.AdMobLoad();
        mController.pause().stop().destroy();
        idle();

        assertFalse( field( "mAdBannerLoaded" ) );
        assertFalse( field( "mAdRectangleLoaded" ) );
    }


    //==========================================================================================
    // back key
    //==========================================================================================
    @Test
    public void backAndHomeAskTheEngineThenOfferToQuit() throws InterruptedException
    {
        start();
        for ( int keyCode : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME } )
        {
            // Both keys are consumed, so onKeyDown returns true for each.
            assertTrue( mActivity.onKeyDown( keyCode, new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) ) );
            // glSync first so work queued to the GL thread has run, then idle so what it posts
            // back to the main thread shows the dialog.
            glSync();
            idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals( mActivity.getString( R.string.str_quit ), shadowOf( dialog ).getTitle() );
            assertEquals( mActivity.getString( R.string.str_quit_message ), shadowOf( dialog ).getMessage() );
            // Clears the dialog so the next round cannot find this one again.
            ShadowAlertDialog.reset();
        }
        // Exactly two engine back calls, one for each key.
        assertEquals( 2, Engine.calls().stream().filter( "GlueOnBackButton()"::equals ).count() );
    }

    @Test
    public void quitDialogOkSendsTheTaskBackAndCancelStays() throws InterruptedException
    {
        start();
        // A null event is accepted; only the key code is used here.
        mActivity.onKeyDown( KeyEvent.KEYCODE_BACK, null );
        glSync();
        idle();
        // Cancel neither moves the task back nor finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
        idle();
        assertFalse( shadowOf( mActivity ).isTaskMovedToBack() );
        assertFalse( mActivity.isFinishing() );

        mActivity.onKeyDown( KeyEvent.KEYCODE_BACK, null );
        glSync();
        idle();
        // OK moves the task to the back.
        ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
        idle();
        assertTrue( shadowOf( mActivity ).isTaskMovedToBack() );
    }

    @Test
    public void backConsumedByTheEngineShowsNoDialog() throws InterruptedException
    {
        // Set before start so the engine reports the back key as consumed, which suppresses the
        // quit dialog while the engine is still asked.
        Engine.mBackButtonConsumed = true;
        start();
        assertTrue( mActivity.onKeyDown( KeyEvent.KEYCODE_BACK, null ) );
        glSync();
        idle();

        assertTrue( Engine.calls().contains( "GlueOnBackButton()" ) );
        assertNull( ShadowAlertDialog.getLatestAlertDialog() );
    }


    //==========================================================================================
    // ads
    //==========================================================================================
    @Test
    public void bannerSizeFollowsTheScreenWidth()
    {
        // Each width lies between two standard banner widths: 800 dp fits the 728 dp leaderboard,
        // 500 dp the 468 dp full banner but not the leaderboard, and 400 dp only the 320 dp
        // banner.
        String[] widths = { "w800dp", "w500dp", "w400dp" };
        AdSize[] sizes = { AdSize.LEADERBOARD, AdSize.FULL_BANNER, AdSize.BANNER };
        for ( int i = 0; i < widths.length; i++ )
        {
            // Qualifiers are set before start() so each new activity is created with that screen
            // width.
            RuntimeEnvironment.setQualifiers( widths[i] );
            start();
            assertSame( widths[i], sizes[i], banner().getAdSize() );
            // The rectangle's size does not depend on the width.
            assertSame( AdSize.MEDIUM_RECTANGLE, rectangle().getAdSize() );
        }
    }

    @Test
    public void adMobLoadRetriesAFailedLoadOnly()
    {
        // With no banner unit id the banner's load fails while the rectangle's succeeds.
        Engine.mBannerUnitId = null;
        start();
        mActivity.AdMobLoad();
        // Both views are loading right after the first AdMobLoad.
        assertTrue( banner().isLoading() );
        assertTrue( rectangle().isLoading() );

        // Idling completes both loads, one failed and one loaded.
        idle();
        assertFalse( field( "mAdBannerLoaded" ) );
        assertTrue( field( "mAdRectangleLoaded" ) );

        // A second call reloads only the view that failed.
        mActivity.AdMobLoad();
        assertTrue( banner().isLoading() );
        assertFalse( rectangle().isLoading() );

        // The banner's next try loads; after that neither view is loaded again.
        banner().setAdUnitId( "ca-app-pub-0000000000000000/0000000003" );
        // Idling completes the banner's successful load.
        idle();
        mActivity.AdMobLoad();
        assertFalse( banner().isLoading() );
        assertFalse( rectangle().isLoading() );
    }

    @Test
    public void showAndHideChangeTheAdViews()
    {
        start();
        mActivity.AdMobHideBanner();
        mActivity.AdMobShowRectangle();
        // Hiding uses INVISIBLE, not GONE, so the hidden view keeps its place in the layout.
        assertEquals( View.INVISIBLE, banner().getVisibility() );
        assertEquals( View.VISIBLE, rectangle().getVisibility() );

        mActivity.AdMobShowBanner();
        mActivity.AdMobHideRectangle();
        assertEquals( View.VISIBLE, banner().getVisibility() );
        assertEquals( View.INVISIBLE, rectangle().getVisibility() );
    }

    @Test
    public void noPublisherIdMeansNoAdViews()
    {
        // Without a publisher id no ad views are added, so the root holds only the GL view and the
        // show and hide calls must cope with the views being absent.
        Engine.mPublisherId = null;
        start();
        mActivity.AdMobShowBanner();
        mActivity.AdMobHideBanner();
        mActivity.AdMobShowRectangle();
        mActivity.AdMobHideRectangle();

        assertEquals( 1, root().getChildCount() );
        // The banner unit id is never even requested from the engine.
        assertFalse( Engine.calls().contains( "AdMobBannerUnitId()" ) );
    }


    //==========================================================================================
    // sign-in
    //==========================================================================================
    @Test
    public void signInScreenResultSignsThePlayerIn()
    {
        start();
        // Idling finishes the silent sign-in first so the processing flag below belongs to the
        // explicit sign-in.
        idle();
        mActivity.GooglePlayServiceSignIn();
        assertTrue( mActivity.GooglePlayServiceIsProcessing() );
        // An account in the result signs the player in and ends the processing.
        answerSignIn( new Intent().putExtra( "googleSignInAccount", "player@example.com" ) );

        assertTrue( mActivity.GooglePlayServiceIsSignedIn() );
        assertFalse( mActivity.GooglePlayServiceIsProcessing() );
    }

    @Test
    public void failedSignInShowsItsStatusOrTheGenericError()
    {
        start();
        mActivity.GooglePlayServiceSignIn();
        // A status in the failed result is shown as the dialog's message.
        answerSignIn( new Intent().putExtra( "googleSignInStatus", "Network error" ) );
        assertEquals( "Network error", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );

        mActivity.GooglePlayServiceSignIn();
        // A result with no data falls back to the generic signin_other_error message.
        answerSignIn( null );
        assertEquals( mActivity.getString( R.string.signin_other_error ), shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
        assertFalse( mActivity.GooglePlayServiceIsSignedIn() );
    }

    @Test
    public void signOutSignsThePlayerOut()
    {
        start();
        signIn();
        mActivity.GooglePlayServiceSignOut();
        // Sign-out is in progress until idling completes it.
        assertTrue( mActivity.GooglePlayServiceIsProcessing() );
        idle();

        assertFalse( mActivity.GooglePlayServiceIsSignedIn() );
        assertFalse( mActivity.GooglePlayServiceIsProcessing() );
    }

    @Test
    public void withoutGameServiceSignInAndOutDoNothing()
    {
        start();
        signIn();
        // Turned off after signing in, so sign-out must leave the player signed in and sign-in
        // must start no screen.
        Engine.mGameServiceUsing = false;
        mActivity.GooglePlayServiceSignOut();
        mActivity.GooglePlayServiceSignIn();
        idle();

        assertTrue( mActivity.GooglePlayServiceIsSignedIn() );
        assertNull( shadowOf( mActivity ).getNextStartedActivityForResult() );
    }


    //==========================================================================================
    // achievements, leaderboards
    //==========================================================================================
    @Test
    public void achievementsScreenListsWhatIsUnlocked()
    {
        start();
        signIn();
        mActivity.GooglePlayServiceUnlockAchievement( "first_crush" );
        mActivity.GooglePlayServiceShowAchievements();

        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals( GameActivity.RC_ACHIEVEMENT_UI, screen.requestCode );
        // The unlocked achievement ids reach the achievements screen as the "unlocked" list extra.
        assertEquals( new ArrayList<>( Arrays.asList( "first_crush" ) ), screen.intent.getStringArrayListExtra( "unlocked" ) );
    }

    @Test
    public void signingOutFromTheAchievementsScreenSignsOut()
    {
        start();
        signIn();
        mActivity.GooglePlayServiceShowAchievements();
        // The achievements screen returning RESULT_SIGN_OUT signs the player out once posted work
        // has run.
        shadowOf( mActivity ).receiveResult( nextScreen().intent, GamesActivityResultCodes.RESULT_SIGN_OUT, null );
        idle();

        assertFalse( mActivity.GooglePlayServiceIsSignedIn() );
    }

    @Test
    public void leaderboardScreenShowsTheSubmittedScore()
    {
        start();
        signIn();
        mActivity.GooglePlayServiceSubmitScore( "high_scores", 1200 );
        mActivity.GooglePlayServiceShowLeaderboards( "high_scores" );

        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals( GameActivity.RC_LEADERBOARD_UI, screen.requestCode );
        assertEquals( "high_scores", screen.intent.getStringExtra( "leaderboardId" ) );
        // The submitted score reaches the leaderboard screen as the "score" extra next to the
        // leaderboard id.
        assertEquals( 1200, screen.intent.getLongExtra( "score", 0 ) );
    }

    @Test
    public void signedOutPlayerReachesNoGameScreenOrScore()
    {
        start();
        idle();
        mActivity.GooglePlayServiceUnlockAchievement( "first_crush" );
        mActivity.GooglePlayServiceSubmitScore( "high_scores", 1200 );
        mActivity.GooglePlayServiceShowAchievements();
        mActivity.GooglePlayServiceShowLeaderboards( "high_scores" );
        // While signed out none of these calls starts a screen.
        assertNull( nextScreen() );

        signIn();
        mActivity.GooglePlayServiceShowAchievements();
        // The unlock and score made while signed out were not kept: after signing in the list is
        // empty and no score extra is sent.
        assertTrue( nextScreen().intent.getStringArrayListExtra( "unlocked" ).isEmpty() );
        mActivity.GooglePlayServiceShowLeaderboards( "high_scores" );
        assertFalse( nextScreen().intent.hasExtra( "score" ) );
    }

    @Test
    public void gameScreenThatFailsToLoadEndsTheProcessing()
    {
        start();
        signIn();
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService( Context.CONNECTIVITY_SERVICE );
        // With no active network the screens fail to load; each must still clear the processing
        // flag.
        shadowOf( manager ).setActiveNetworkInfo( null );

        mActivity.GooglePlayServiceShowAchievements();
        assertNull( nextScreen() );
        assertFalse( mActivity.GooglePlayServiceIsProcessing() );

        mActivity.GooglePlayServiceShowLeaderboards( "high_scores" );
        assertNull( nextScreen() );
        assertFalse( mActivity.GooglePlayServiceIsProcessing() );
    }


    //==========================================================================================
    // analytics
    //==========================================================================================
    @Test
    public void trackerComesFromTheAnalyticsXmlAndFlurryIsBuilt()
    {
        // Only onCreate runs, which shows the tracker and Flurry are both set up during creation.
        mActivity = Robolectric.buildActivity( GameActivity.class ).create().get();
        Tracker tracker = ReflectionHelpers.getField( mActivity, "mTracker" );

        // The tracker's "&tid" value comes from the analytics XML.
        assertEquals( "UA-00000000-1", tracker.get( "&tid" ) );
        assertFalse( ShadowLog.getLogsForTag( "FlurryAgent" ).isEmpty() );
    }

    @Test
    public void withoutTrackingIdsNeitherAnalyticsStarts()
    {
        // Both ids are cleared before start, so no tracker is built and no Flurry session is
        // started.
        Engine.mGoogleTracking = null;
        Engine.mFlurryTracking = null;
        start();

        assertNull( ReflectionHelpers.getField( mActivity, "mTracker" ) );
        assertEquals( 0, flurrySessionCalls() );
    }
}
