/*
 * Exercises the static AKAndroid bridge against the activity that GameHarness starts before each
 * test, checking every result through Robolectric shadows of the system services, window, package
 * manager and dialogs. The prompt and debug-alert tests drive the latest AlertDialog through the
 * small helpers below and read what the code reports from the last entry of Engine.calls(). JUnit
 * runs superclass @Before methods first, so Engine.reset() always precedes start() and each test
 * gets a newly built activity. Tests that change process-wide state, such as the default Locale,
 * restore it themselves.
 */
package com.obvitra.ark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;

import com.obvitra.engine.Engine;
import com.obvitra.marblecrush.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.zip.ZipFile;

@RunWith( RobolectricTestRunner.class )
public class AKAndroidTest extends GameHarness
{
    @Before
    public void startGame()
    {
        start();
    }

    private static AlertDialog dialog()
    {
        // Robolectric returns the most recently created dialog, or null while none has been
        // created in this test; the wait loop in debugAlertAnswered relies on that null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText input()
    {
        // Assumes the prompt's custom view is the EditText itself; the cast fails if the dialog's
        // view is a layout around it.
        return (EditText) shadowOf( dialog() ).getView();
    }

    private static void click( int button )
    {
        dialog().getButton( button ).performClick();
        // A click can post work to the main looper, so idling runs it and the result reaches
        // Engine.calls() before the caller asserts on it.
        idle();
    }

    private static void pressBack( AlertDialog dialog )
    {
        // A dialog cancels on back only at key up after it saw the matching key down, so both
        // events are sent in this order.
        dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
        dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
        idle();
    }

    private static String lastCall()
    {
        // Throws IndexOutOfBoundsException when nothing has been recorded, since size 0 gives
        // get(-1).
        return Engine.calls().get( Engine.calls().size() - 1 );
    }

    private int windowFlags()
    {
        // The window's layout flags as one bitmask; callers mask out the single flag they check.
        return mActivity.getWindow().getAttributes().flags;
    }

    @Test
    public void openUrlStartsAViewerAndLogsWhenThereIsNone()
    {
        // By default the shadow records the started intent even though nothing can resolve it.
        AKAndroid.openUrl( "https://example.com/game" );
        Intent viewer = shadowOf( mActivity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, viewer.getAction() );
        assertEquals( "https://example.com/game", viewer.getDataString() );

        // A null url must start nothing at all.
        AKAndroid.openUrl( null );
        assertNull( shadowOf( mActivity ).getNextStartedActivity() );

        // With activity checking on, startActivity throws ActivityNotFoundException when no
        // activity resolves the intent; openUrl must catch it and log under the "Ark" tag instead.
        shadowOf( mActivity.getApplication() ).checkActivities( true );
        AKAndroid.openUrl( "https://example.com/game" );
        // get(0) assumes this is the first "Ark" log line written in this test.
        assertEquals( "Unable to open url: https://example.com/game", ShadowLog.getLogsForTag( "Ark" ).get( 0 ).msg );
    }

    @Test
    public void networkStateNamesTheConnectedNetwork()
    {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo wifi = ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED );
        // The type name is written straight into the NetworkInfo field; getNetworkState is
        // expected to return that name for a connected network.
        ReflectionHelpers.setField( wifi, "mTypeName", "WIFI" );
        shadowOf( manager ).setActiveNetworkInfo( wifi );
        assertEquals( "WIFI", AKAndroid.getNetworkState() );

        // A network that is present but disconnected reads as "none", the same as having no active
        // network at all.
        shadowOf( manager ).setActiveNetworkInfo( ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED ) );
        assertEquals( "none", AKAndroid.getNetworkState() );

        shadowOf( manager ).setActiveNetworkInfo( null );
        assertEquals( "none", AKAndroid.getNetworkState() );
    }

    @Test
    public void assetUpdateTimeIsTheFirstMatchingApkEntrysTime() throws Exception
    {
        // Plays the installer's part: the app's APK is the one the build packs.
        String apk = new File( "target/apk/marblecrush.apk" ).getAbsolutePath();
        ApplicationInfo installed = shadowOf( mActivity.getPackageManager() )
                .getInternalMutablePackageInfo( mActivity.getPackageName() ).applicationInfo;
        // Points the installed app's source path at the built APK so getAssetUpdateTime opens a
        // real archive.
        installed.sourceDir = apk;
        long expected;
        // Try-with-resources closes the archive once the expected time has been read.
        try ( ZipFile zip = new ZipFile( apk ) )
        {
            // The lookup below is given only the file name, yet must find this entry under
            // res/xml/ and return its modification time.
            expected = zip.getEntry( "res/xml/analytics.xml" ).getTime();
        }

        assertEquals( expected, AKAndroid.getAssetUpdateTime( "analytics.xml" ) );
        // No entry with that name gives 0.
        assertEquals( 0, AKAndroid.getAssetUpdateTime( "no-such-asset" ) );

        // An APK path that cannot be opened also gives 0 rather than an exception.
        installed.sourceDir = apk + ".missing";
        assertEquals( 0, AKAndroid.getAssetUpdateTime( "analytics.xml" ) );
    }

    @Test
    public void deviceAndAppInfo()
    {
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        // Arguments are block count, free blocks and available blocks, so this volume has 1000
        // blocks, 600 free and 500 available; the available-blocks getter must report 500, not the
        // free 600.
        ShadowStatFs.registerStats( mActivity.getFilesDir(), 1000, 600, 500 );
        ShadowStatFs.registerStats( mActivity.getExternalFilesDir( null ), 2000, 900, 800 );

        assertEquals( "com.obvitra.marblecrush", AKAndroid.getPackageName() );
        assertEquals( mActivity.getFilesDir().getPath(), AKAndroid.getFilesDir() );
        assertEquals( mActivity.getCacheDir().getPath(), AKAndroid.getCacheDir() );
        assertEquals( mActivity.getExternalFilesDir( null ).getPath(), AKAndroid.getExternalFilesDir() );
        assertTrue( AKAndroid.isMountExternalStorage() );
        // Robolectric uses one fixed block size for every registered path, so both volumes report
        // BLOCK_SIZE.
        assertEquals( ShadowStatFs.BLOCK_SIZE, AKAndroid.getInternalBlockSize() );
        assertEquals( 1000, AKAndroid.getInternalBlockCount() );
        assertEquals( 500, AKAndroid.getInternalAvailableBlocks() );
        assertEquals( ShadowStatFs.BLOCK_SIZE, AKAndroid.getExternalBlockSize() );
        assertEquals( 2000, AKAndroid.getExternalBlockCount() );
        assertEquals( 800, AKAndroid.getExternalAvailableBlocks() );
        assertEquals( Build.VERSION.RELEASE, AKAndroid.getOSVersion() );
        assertEquals( Build.PRODUCT, AKAndroid.getDeviceName() );
        assertEquals( Build.MODEL, AKAndroid.getDeviceModelName() );
        assertEquals( "com.obvitra.marblecrush", AKAndroid.getBundleName() );
        assertEquals( "1.0", AKAndroid.getBundleVersion() );

        // A removed medium must read as not mounted.
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_REMOVED );
        assertFalse( AKAndroid.isMountExternalStorage() );
    }

    @Test
    public void deviceLanguageUsesTheGamesCodes()
    {
        Locale original = Locale.getDefault();
        // Each row is language, country and expected code: Chinese splits by region, CN and SG
        // giving zh-Hans and TW and HK giving zh-Hant, while the other rows give the bare
        // language, so fr_CA still gives "fr".
        String[][] cases = { { "zh", "CN", "zh-Hans" }, { "zh", "TW", "zh-Hant" }, { "zh", "HK", "zh-Hant" },
                { "zh", "SG", "zh-Hans" }, { "ja", "JP", "ja" }, { "fr", "FR", "fr" }, { "fr", "CA", "fr" },
                { "it", "IT", "it" }, { "de", "DE", "de" }, { "ko", "KR", "ko" }, { "th", "TH", "th" },
                { "en", "US", "en" } };
        try
        {
            for ( String[] c : cases )
            {
                Locale.setDefault( new Locale( c[0], c[1] ) );
                // The message, such as "zh_TW", names the failing locale.
                assertEquals( c[0] + "_" + c[1], c[2], AKAndroid.getDeviceLanguage() );
            }
        }
        finally
        {
            // Restores the JVM-wide default so later tests do not run under the last case's
            // locale.
            Locale.setDefault( original );
        }
    }

    @Test
    public void statusBarShownGivesItsSizeAndHiddenGivesNull()
    {
        // Expected height comes from the platform's status_bar_height dimension and the width from
        // the display, so a shown bar measures full width by that height.
        int height = mActivity.getResources().getDimensionPixelSize(
                mActivity.getResources().getIdentifier( "status_bar_height", "dimen", "android" ) );
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;

        AKAndroid.setStatusBarHidden( false );
        assertEquals( new Point( width, height ), AKAndroid.getStatusBarSize() );
        assertEquals( 0, windowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // A shown bar also needs both layout flags set, not just FULLSCREEN cleared.
        int layout = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        assertEquals( layout, windowFlags() & layout );

        AKAndroid.setStatusBarHidden( true );
        // Hiding the bar makes the size null and sets FULLSCREEN.
        assertNull( AKAndroid.getStatusBarSize() );
        assertTrue( ( windowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN ) != 0 );
    }

    @Test
    public void keepScreenTogglesItsWindowFlag()
    {
        AKAndroid.setKeepScreen( true );
        assertTrue( ( windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ) != 0 );

        AKAndroid.setKeepScreen( false );
        assertEquals( 0, windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Test
    public void promptReportsTheTrimmedText()
    {
        // The default text, hint and maximum length land on the EditText; the flag reported with
        // the result follows the fifth argument in every case in these tests, true here.
        AKAndroid.PromptUserInput( "Player", "OK", "Cancel", "Your name", true, false, 8 );

        assertTrue( AKAndroid.IsInputStarted() );
        assertEquals( "Player", input().getText().toString() );
        assertEquals( "Your name", input().getHint().toString() );
        // The length limit is expected as the first input filter.
        assertEquals( 8, ( (InputFilter.LengthFilter) input().getFilters()[0] ).getMax() );

        // Surrounding spaces are trimmed before the positive answer reports "Bob".
        input().setText( "  Bob  " );
        click( DialogInterface.BUTTON_POSITIVE );
        assertEquals( "setUserInputResult(Bob, true)", lastCall() );
        // Answering ends the input, so IsInputStarted turns false again.
        assertFalse( AKAndroid.IsInputStarted() );
    }

    @Test
    public void promptReportsNullForBlankOrBackAndTheDefaultForCancel()
    {
        AKAndroid.PromptUserInput( "Player", "OK", "Cancel", "", false, true, 0 );
        assertEquals( "", input().getText().toString() );
        // A maximum of 0 means no limit and becomes Integer.MAX_VALUE.
        assertEquals( Integer.MAX_VALUE, ( (InputFilter.LengthFilter) input().getFilters()[0] ).getMax() );
        input().setText( "   " );
        // Text that is blank after trimming is reported as null, not as an empty string.
        click( DialogInterface.BUTTON_POSITIVE );
        assertEquals( "setUserInputResult(null, false)", lastCall() );

        AKAndroid.PromptUserInput( "Player", "OK", "Cancel", "", false, true, 0 );
        input().setText( "Bob" );
        // Cancel reports the default text "Player" and ignores the edited "Bob".
        click( DialogInterface.BUTTON_NEGATIVE );
        assertEquals( "setUserInputResult(Player, false)", lastCall() );

        AKAndroid.PromptUserInput( "Player", "OK", "Cancel", "", true, false, 0 );
        // Back reports null with the flag from this prompt's fifth argument, true.
        pressBack( dialog() );
        assertEquals( "setUserInputResult(null, true)", lastCall() );
        assertFalse( AKAndroid.IsInputStarted() );
    }

    // debugAlert called from a thread other than the UI thread, as the engine does; the dialog is
    // answered once it shows.
    private Thread debugAlertAnswered( Runnable answer ) throws InterruptedException
    {
        Thread engine = new Thread( new Runnable() {

            @Override
            public void run()
            {
                AKAndroid.debugAlert( "Assertion failed" );
            }
        } );
        engine.start();
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round
        // so a dialog that the other thread posts gets shown.
        for ( int i = 0; i < 500 && dialog() == null; i++ )
        {
            Thread.sleep( 10 );
            idle();
        }
        assertEquals( "Assertion failed", shadowOf( dialog() ).getMessage() );
        // After 600 ms the calling thread must still be alive, which shows debugAlert blocks until
        // the dialog is answered.
        Thread.sleep( 600 );
        assertTrue( engine.isAlive() );

        answer.run();
        // Joins with a timeout rather than forever; callers check isAlive to see whether
        // debugAlert returned.
        engine.join( 5000 );
        return engine;
    }

    @Test
    public void debugAlertBlocksUntilOkThenGoesOn() throws InterruptedException
    {
        // OK lets the blocked call return and leaves the activity running.
        assertFalse( debugAlertAnswered( () -> click( DialogInterface.BUTTON_POSITIVE ) ).isAlive() );
        assertFalse( mActivity.isFinishing() );
    }

    @Test
    public void debugAlertDismissedWithBackGoesOn() throws InterruptedException
    {
        // Back dismisses the alert like OK: the call returns and the activity keeps running.
        assertFalse( debugAlertAnswered( () -> pressBack( dialog() ) ).isAlive() );
        assertFalse( mActivity.isFinishing() );
    }

    @Test
    public void debugAlertCancelFinishesTheActivity() throws InterruptedException
    {
        // Cancel also releases the blocked call but finishes the activity.
        assertFalse( debugAlertAnswered( () -> click( DialogInterface.BUTTON_NEGATIVE ) ).isAlive() );
        assertTrue( mActivity.isFinishing() );
    }
}
