package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's EGL and GL (there is no GPU here), on the test classpath ahead of
 * android-all. Its device offers the configs that the caller sets, and the current context's
 * glReadPixels reads the framebuffer that the caller sets.
 */
public abstract class EGLContext
{
    // The configs the display offers, in the display's order.
    public static Config[]              mConfigs = {};

    // The current surface's pixels as glReadPixels gives them: rows bottom-up, RGBA bytes per int.
    public static int[]                 mFramebuffer = {};

    public static EGL getEGL()
    {
        // New device per call; Android shares one EGL.
        return new Device();
    }

    public abstract GL getGL();


    // A config with its attributes as name, value pairs; one not named is 0.
    public static class Config extends EGLConfig
    {
        private final int[]             mAttributes;

        public Config( int... attributes )
        {
            mAttributes = attributes;
        }

        int get( int name )
        {
            for ( int i = 0; i < mAttributes.length; i += 2 )
                if ( mAttributes[i] == name )
                    return mAttributes[i + 1];
            return 0;
        }

        // EGL's rule: sizes are at least the value asked for, the renderable type holds its bits.
        boolean matches( int[] attributes )
        {
            for ( int i = 0; attributes[i] != EGL10.EGL_NONE; i += 2 )
            {
                int have = get( attributes[i] );
                int want = attributes[i + 1];
                if ( attributes[i] == EGL10.EGL_RENDERABLE_TYPE ? ( have & want ) != want : have < want )
                    return false;
            }
            return true;
        }
    }


    private static class Device implements EGL10
    {
        @Override
        public boolean eglChooseConfig( EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config )
        {
            // Ignores display and keeps mConfigs order; real EGL sorts matches.
            int count = 0;
            for ( Config config : mConfigs )
            {
                if ( config.matches( attrib_list ) && ( configs == null || count < config_size ) )
                {
                    if ( configs != null )
                        configs[count] = config;
                    count++;
                }
            }
            num_config[0] = count;
            return true;
        }

        @Override
        public EGLContext eglGetCurrentContext()
        {
            return new EGLContext() {

                @Override
                public GL getGL()
                {
                    return (GL) Proxy.newProxyInstance( GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {

                        // glReadPixels( x, y, width, height, format, type, pixels ) from the origin
                        @Override
                        public Object invoke( Object proxy, Method method, Object[] args )
                        {
                            // Only glReadPixels acts, ignoring x, y, format and type;
                            // primitive-returning calls throw NullPointerException.
                            if ( method.getName().equals( "glReadPixels" ) )
                                ( (IntBuffer) args[6] ).put( mFramebuffer, 0, (Integer) args[2] * (Integer) args[3] );
                            return null;
                        }
                    } );
                }
            };
        }
    }
}
