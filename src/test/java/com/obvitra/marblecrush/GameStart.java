package com.obvitra.marblecrush;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvitra.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches GameActivity as Android would, plays the GL thread's part once (surface
 * created, changed to the view's size, one frame) and one touch, then prints what the engine
 * stand-in was called with. Run by the README's start command; the plain test run leaves it out.
 */
@RunWith( RobolectricTestRunner.class )
public class GameStart
{
    @Test
    public void start() throws InterruptedException
    {
        GameActivity activity = Robolectric.buildActivity( GameActivity.class ).setup().get();
        GameSurfaceView view = (GameSurfaceView) ( (ViewGroup) activity.findViewById( R.id.game_root_view ) ).getChildAt( 0 );
        GameRenderer renderer = ReflectionHelpers.getField( activity, "mRenderer" );

        renderer.onSurfaceCreated( null, null );
        renderer.onSurfaceChanged( null, view.getWidth(), view.getHeight() );
        renderer.onDrawFrame( null );

        long now = SystemClock.uptimeMillis();
        view.onTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0 ) );
        final CountDownLatch done = new CountDownLatch( 1 );
        view.queueEvent( new Runnable() {

            @Override
            public void run()
            {
                done.countDown();
            }
        } );
        done.await( 5, TimeUnit.SECONDS );

        System.out.println( "Engine calls of the start:" );
        for ( String call : Engine.calls() )
            System.out.println( "  " + call );
    }
}
