package org.torbezo.virtuallife;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbezo.virtuallife.cocosextension.PortraitGLSurfaceView;

/**
 * The start, as a user's launch does it: App is created, then VirtualLife is set up and resumed.
 * The README's start command runs this class and reads what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appAndVirtualLifeComeUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startProviders();
        VirtualLife activity = Robolectric.buildActivity(VirtualLife.class).setup().get();

        assertTrue(app instanceof App);
        assertSame(activity, VirtualLife.getInstance());
        assertTrue(activity.getGLSurfaceView() instanceof PortraitGLSurfaceView);
        System.out.println("Application: " + app.getClass().getName()
                + ", activity: " + activity.getClass().getName() + " (resumed)"
                + ", game view: " + activity.getGLSurfaceView().getClass().getSimpleName());
    }
}
