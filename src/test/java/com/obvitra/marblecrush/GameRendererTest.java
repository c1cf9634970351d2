/*
 * Calls GameRenderer's GL callbacks directly on the test thread and checks the engine call
 * sequence and the frame capture. Only entries added after start() are compared, so startup calls
 * do not interfere.
 */
package com.obvitra.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvitra.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

@RunWith( RobolectricTestRunner.class )
public class GameRendererTest extends GameHarness
{
    private List<String> callsSince( int from )
    {
        List<String> calls = Engine.calls();
        return calls.subList( from, calls.size() );
    }

    @Test
    public void glThreadCallbacksDriveTheEngine()
    {
        start();
        GameRenderer renderer = renderer();
        // Marks how many entries start() left so callsSince compares only the calls made below.
        int from = Engine.calls().size();

        // Traced against the expected list: drawing before onSurfaceCreated calls nothing, the
        // first onSurfaceCreated initialises the window, a second one only resumes, Terminate ends
        // the window and destroys, and drawing after that calls nothing again.
        renderer.onDrawFrame( null );
        renderer.onSurfaceCreated( null, null );
        renderer.onSurfaceChanged( null, 640, 480 );
        renderer.onDrawFrame( null );
        renderer.onSurfaceCreated( null, null );
        renderer.Terminate();
        renderer.onDrawFrame( null );

        assertEquals( Arrays.asList( "GlueOnInitWindow()", "GlueOnResizeWindow(640, 480)", "GlueOnFrame()",
                "GlueOnResume()", "GlueOnTermWindow()", "GlueOnDestroy()" ), callsSince( from ) );
        assertEquals( 640, GameRenderer.getScreenWidth() );
        assertEquals( 480, GameRenderer.getScreenHeight() );
        // Terminate leaves the renderer no longer initialised.
        assertFalse( renderer.isInitialized() );
    }

    @Test
    public void captureFlipsTheRowsAndSwapsRedAndBlue()
    {
        start();
        // The 2x2 surface size decides how many pixels the capture reads.
        renderer().onSurfaceChanged( null, 2, 2 );
        // Bottom row first, each pixel's RGBA bytes read as one little-endian int.
        EGLContext.mFramebuffer = new int[] { 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFF00FFFF };

        // The first two framebuffer entries, the bottom row, must end up in bitmap row 1 and the
        // last two in row 0.
        Bitmap bitmap = renderer().GetRenderSurface();

        assertTrue( Engine.calls().contains( "GlueOnCapture()" ) );
        assertEquals( 2, bitmap.getWidth() );
        assertEquals( 2, bitmap.getHeight() );
        assertEquals( Color.BLUE, bitmap.getPixel( 0, 0 ) );
        assertEquals( Color.YELLOW, bitmap.getPixel( 1, 0 ) );
        assertEquals( Color.RED, bitmap.getPixel( 0, 1 ) );
        assertEquals( Color.GREEN, bitmap.getPixel( 1, 1 ) );
    }
}
