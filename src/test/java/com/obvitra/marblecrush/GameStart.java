package com.obvitra.marblecrush;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.obvitra.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches GameActivity as Android would, plays the GL thread's part once (surface
 * created, changed to the view's size, one frame) and one touch, then prints what the engine
 * stand-in was called with. Run by the README's start command; the plain test run leaves it out.
 */
@RunWith( RobolectricTestRunner.class )
public class GameStart extends GameHarness
{
    @Test
    public void launch() throws InterruptedException
    {
        start();
        GameSurfaceView view = glView();

        renderer().onSurfaceCreated( null, null );
        renderer().onSurfaceChanged( null, view.getWidth(), view.getHeight() );
        renderer().onDrawFrame( null );

        long now = SystemClock.uptimeMillis();
        view.onTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0 ) );
        glSync();

        System.out.println( "Engine calls of the start:" );
        for ( String call : Engine.calls() )
            System.out.println( "  " + call );
    }
}
