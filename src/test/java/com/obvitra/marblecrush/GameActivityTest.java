package com.obvitra.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.obvitra.ark.AKAndroid;
import com.obvitra.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith( RobolectricTestRunner.class )
public class GameActivityTest
{
    private ActivityController<GameActivity>    mController;
    private GameActivity                        mActivity;

    @Before
    public void setUp()
    {
        Engine.reset();
    }

    private void start()
    {
        mController = Robolectric.buildActivity( GameActivity.class ).setup();
        mActivity = mController.get();
    }

    private RelativeLayout root()
    {
        return (RelativeLayout) mActivity.findViewById( R.id.game_root_view );
    }

    @Test
    public void startBuildsTheGameScreen()
    {
        start();

        assertTrue( root().getChildAt( 0 ) instanceof GameSurfaceView );
        assertTrue( root().getChildAt( 1 ) instanceof AdView );
        assertTrue( root().getChildAt( 2 ) instanceof AdView );
        assertTrue( Engine.calls().contains( "GlueOnCreate(GameActivity, AssetManager)" ) );
        assertSame( mActivity, ReflectionHelpers.getStaticField( AKAndroid.class, "mActivity" ) );
        assertSame( root(), ReflectionHelpers.getStaticField( AKAndroid.class, "mRootView" ) );
    }
}
