/*
 * Drives the native game from GLSurfaceView's render thread. Surface creation, resizing and each
 * frame pass to native hooks, and bInit gates drawing until the first init. The last surface size
 * is kept in static fields so other code can query it, and GetRenderSurface reads back the current
 * frame as a Bitmap.
 */
package com.obvitra.marblecrush;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
    //==========================================================================================
    // extern functions
    //==========================================================================================
    public static native void               GlueOnCreate(Activity activity, AssetManager mgr);
    /**
     * Every hook except GlueOnCreate is called on the GL thread, either from the renderer
     * callbacks or through queueEvent.
     */
    public static native void               GlueOnDestroy();
    public static native boolean            GlueOnBackButton();
    public static native void               GlueOnInitWindow();
    public static native void               GlueOnTermWindow();
    public static native void               GlueOnPause();
    public static native void               GlueOnResume();
    public static native void               GlueOnResizeWindow(int nWidth, int nHeight);
    public static native void               GlueOnFrame();
    public static native void               GlueOnCapture();

    public static native void               GlueOnTouchBegan( int nFingerID, float nX, float nY );
    public static native void               GlueOnTouchMoved( int nFingerID, float nX, float nY );
    public static native void               GlueOnTouchEnded( int nFingerID, float nX, float nY );


    //==========================================================================================
    // members
    //==========================================================================================
    // current window width/height
    private static int                   mWidth = 0;
    /**
     * Static and written only in onSurfaceChanged, so they hold 0 until the first surface size is
     * known.
     */
    private static int                   mHeight = 0;

    // activity
    GameActivity                         mMainActivity;

    // state
    private boolean                      bInit = false;


    //==========================================================================================
    // behavior
    //==========================================================================================
    // Constructor with the game activity
    public GameRenderer( GameActivity activity )
    {
        super();

        // The reference is stored here; no other code in this class reads it.
        mMainActivity = activity;

        // extern code to create glue, activity and asset manager
        GlueOnCreate( activity, activity.getAssets() );
    }


    @Override
    public void onDrawFrame(GL10 gl) 
    {
        // Frames before the first onSurfaceCreated, or after Terminate, draw nothing.
        if ( bInit )
        {
            // extern code to draw game
            GlueOnFrame();
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
        // Stored before the native resize, so the accessors and GetRenderSurface see the new size.
        mWidth = width;
        mHeight = height;

        // extern code to respond to resized display
        GlueOnResizeWindow( width, height );
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        // Surface is not yet created.
        if ( !bInit )
        {
            // extern code to initialize             
            GlueOnInitWindow();

            // Done.
            bInit = true;
        }

        // Restart in resume...
        else
        {
            // A surface created again after the first init means the GL context was rebuilt, for
            // example after a pause, so the native side resumes instead of initialising twice.
            GlueOnResume();
        }
    }


    /**
     * Clearing bInit first stops onDrawFrame from calling into native code during teardown, and
     * the window is terminated before the native side is destroyed.
     */
    public void Terminate()
    {
        // Not okay to draw.
        bInit = false;

        // Let extern code handle window termination.
        GlueOnTermWindow();

        // Let extern code destroy.
        GlueOnDestroy();
    }


    public Bitmap GetRenderSurface()
    {
        // ask to call C++ capture method.
        GlueOnCapture();
        // Must run on the GL thread with a current context, because the GL handle comes from
        // whatever context is current.
        EGL10        egl = (EGL10)EGLContext.getEGL();
        GL10         gl = (GL10)(egl.eglGetCurrentContext().getGL());
        int          iLocationX = 0;
        int          iLocationY = 0; 
        // With iLocationY at 0, both buffers hold mWidth * mHeight ints, one per pixel.
        int []       pixelsBuffer = new int[ mWidth * ( iLocationY + mHeight ) ];
        int []       bitmapBuffer = new int[ mWidth * mHeight ];
        IntBuffer    intBuffer = IntBuffer.wrap( pixelsBuffer );                    

        // Set position to 0 before reading.
        intBuffer.position( 0 );

        // Read pixels to bitmap buffer.                    
        gl.glReadPixels( iLocationX, iLocationY, mWidth, iLocationY + mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer );

        // Flip rows vertically and swap red/blue channels.
        for (int nHeightIndex = 0;
             nHeightIndex < mHeight; 
             nHeightIndex++)
        {
            for (int nWidthIndex = 0; nWidthIndex < mWidth; nWidthIndex++ )
            {
                // Variables.
                int nPixel = pixelsBuffer[nHeightIndex * mWidth + nWidthIndex];
                // Swaps the lowest byte with the third byte and keeps the other two. Example:
                // 0x11223344 gives R = 0x22, B = 0x00440000 and A = 0x11003300, so the result is
                // 0x11443322.
                int nPixelR = 0;
                int nPixelB = 0;
                int nPixelA = 0;

                // Swap.
                nPixelR = (nPixel >> 16) & 0xFF;
                nPixelB = (nPixel << 16) & 0x00FF0000;
                nPixelA = nPixel & 0xFF00FF00;

                // Final.
                nPixel = (nPixelA | nPixelB | nPixelR);

                // Store.
                bitmapBuffer[((iLocationY + mHeight - nHeightIndex) - 1) * mWidth + nWidthIndex] = nPixel;
            }
        }

        Bitmap sGLBitmap = Bitmap.createBitmap(bitmapBuffer, mWidth, mHeight, Bitmap.Config.ARGB_8888);

        // Done.
        return sGLBitmap;
    }


    //==========================================================================================
    // Accessors
    //==========================================================================================
    public static int getScreenWidth()
    {
        return mWidth;
    }


    public static int getScreenHeight()
    {
        return mHeight;
    }


    public boolean isInitialized()
    {
        return bInit;
    }
}
