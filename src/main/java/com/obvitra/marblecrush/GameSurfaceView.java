/*
 * Sets up the GLSurfaceView the game draws into. It asks for an OpenGL ES 2.0 context with an RGBA
 * 8888 surface through its own EGL config chooser. Touch events are turned into per-finger began,
 * moved and ended calls. Each call is queued to the GL thread so the native side gets input on the
 * same thread as its rendering.
 */
package com.obvitra.marblecrush;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class GameSurfaceView extends GLSurfaceView
{
    public GameSurfaceView(Context context)
    {
        super(context);

        // Use OpenGL 2.0.
        setEGLContextClientVersion( 2 );

        // Select RGBA 8888 format, depth 16, stencil 0
        setEGLConfigChooser(new CustomConfigChooser(8, 8, 8, 8, 16, 0 )); 

       // The window surface format matches the 8-bit alpha requested from EGL.
       SurfaceHolder holder = getHolder();
       holder.setFormat(PixelFormat.RGBA_8888);
    }


    private class CustomConfigChooser implements EGLConfigChooser
    {
        /**
         * Minimum bit sizes passed to eglChooseConfig, fixed at construction.
         */
        protected int m_redSize, m_greenSize, m_blueSize, m_alphaSize, m_depthSize, m_stencilSize;    

        public CustomConfigChooser(int r, int g, int b, int a, int depth, int stencil) 
        {
        m_redSize = r;
        m_greenSize = g;
        m_blueSize = b;
        m_alphaSize = a;
        m_depthSize = depth;
        m_stencilSize = stencil;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
        {        
        // EGL_RENDERABLE_TYPE with the ES2 bit limits matches to configs usable with the version 2
        // context asked for in the constructor, and EGL_NONE ends the list.
        int[] attributes = new int[] {
            EGL10.EGL_ALPHA_SIZE, m_alphaSize,
            EGL10.EGL_BLUE_SIZE, m_blueSize,
            EGL10.EGL_GREEN_SIZE, m_greenSize,
            EGL10.EGL_RED_SIZE, m_redSize,
            EGL10.EGL_DEPTH_SIZE, m_depthSize,
            EGL10.EGL_STENCIL_SIZE, m_stencilSize,
            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE, 
            };

        // The first call, with a null array, only counts the matches, so the array below can be
        // sized exactly before the second call fills it.
        int[] outNumConfigs = new int[1];

        // get number of matching configurations
        egl.eglChooseConfig(display, attributes, null, 0, outNumConfigs);

        EGLConfig[] configs = new EGLConfig[outNumConfigs[0]];
        
        // Get all matching configurations.
        egl.eglChooseConfig(display, attributes, configs, configs.length, outNumConfigs);

        // Returns the first config in EGL's sorted order among the matches.
        return configs[0];
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent sEvent )
    {
        // Every pointer in the event is visited, so ACTION_MOVE reports all fingers; a pointer down or
        // up reports only the pointer that changed.
        for (int nIndex = 0; sEvent.getPointerCount() > nIndex; nIndex++)
        {
            int      iID = sEvent.getPointerId(nIndex);
            // The masked action is the same for every pointer in the event, and the pointer index
            // bits are removed by the mask.
            int      nAction = sEvent.getAction() & MotionEvent.ACTION_MASK;
            int            nPointerIndex = nIndex;

            switch (nAction)
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                {
                    // Use the index and ID of the pointer that changed.
                    nPointerIndex = (sEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                          MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // Report it once, not once per pointer.
                    if ( nPointerIndex != nIndex )
                        continue;
                    // Example: with three fingers down, lifting the second gives index 1, so only
                    // loop pass 1 reports it and passes 0 and 2 are skipped.
                    iID = sEvent.getPointerId( nPointerIndex );
                }

                // Falls through from the pointer cases into this empty branch, so both paths leave
                // the switch at the same break.
                default:
                {
                }
                break;
            }

            // Read on the UI thread and captured as finals, because the queued runnable runs later
            // on the GL thread, after the event object may have been recycled.
            final float    fTouchX = sEvent.getX(nPointerIndex);
            final float    fTouchY = sEvent.getY(nPointerIndex);

            // now find this, use it after this point
            switch( nAction )
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    final int nFingerID = iID;

                    queueEvent(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // called on correct OpenGL thread
                                GameRenderer.GlueOnTouchBegan( nFingerID, fTouchX, fTouchY );
                            }
                        }
                    );
                }
                break;

                // Every pointer gets a moved call with its own ID and position, because a move
                // event carries all active pointers.
                case MotionEvent.ACTION_MOVE:
                {
                    final int nFingerID = iID;

                    queueEvent(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // called on correct OpenGL thread
                                GameRenderer.GlueOnTouchMoved( nFingerID, fTouchX, fTouchY );
                            }
                        }
                    );
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                // A cancel is reported as an ended touch for each pointer in the event, so the
                // native side releases every finger.
                case MotionEvent.ACTION_CANCEL:
                {
                    final int nFingerID = iID;

                    queueEvent(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // called on correct OpenGL thread
                                GameRenderer.GlueOnTouchEnded( nFingerID, fTouchX, fTouchY );
                            }
                        }
                    );
                }
                break;
            }
        }

        // Always consumes the event, so every later event of the same gesture also comes to this
        // view.
        return true;
    }
}
