/*
 * Shared base for the Robolectric tests: it resets Engine before every test, launches GameActivity
 * through a full setup() lifecycle and gives access to the root layout, GL view and renderer. It
 * offers two ways to let asynchronous work finish, idle() for the main looper and glSync() for the
 * GL thread. Subclass @Before methods run after resetEngine because JUnit runs superclass ones
 * first.
 */
package com.obvitra.marblecrush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.obvitra.engine.Engine;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts GameActivity as Robolectric launches it, from the engine stand-in's own answers.
 */
public abstract class GameHarness
{
    /**
     * Set by start(); tests that build an activity themselves assign both fields directly.
     */
    protected ActivityController<GameActivity>  mController;
    protected GameActivity                      mActivity;

    @Before
    public void resetEngine()
    {
        Engine.reset();
    }

    protected void start()
    {
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        mController = Robolectric.buildActivity( GameActivity.class ).setup();
        mActivity = mController.get();
    }

    protected RelativeLayout root()
    {
        return (RelativeLayout) mActivity.findViewById( R.id.game_root_view );
    }

    protected GameSurfaceView glView()
    {
        return (GameSurfaceView) root().getChildAt( 0 );
    }

    protected GameRenderer renderer()
    {
        // The renderer is private to the activity, so it is read by reflection.
        return ReflectionHelpers.getField( mActivity, "mRenderer" );
    }

    // Runs what is posted to the main thread.
    protected static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    // Waits until the GL thread has run every event queued before this call.
    protected void glSync() throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch( 1 );
        // Events run in order on the GL thread, so the latch counts down only after everything
        // queued earlier.
        glView().queueEvent( new Runnable() {

            @Override
            public void run()
            {
                done.countDown();
            }
        } );
        // Fails after 5 seconds if the GL thread never runs the event.
        assertTrue( done.await( 5, TimeUnit.SECONDS ) );
    }
}
