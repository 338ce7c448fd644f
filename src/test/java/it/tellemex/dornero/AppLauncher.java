package it.tellemex.dornero;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the stand-ins run, SplashActivity starts from the launcher intent,
 * and each screen the app brings up is printed and drawn under target/screens/.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.boot();
        Host.launch(5000);
        int n = 0;
        for (Activity screen : Host.screens) {
            Host.show(screen, String.format("%02d-%s", ++n, screen.getClass().getSimpleName()));
        }
    }
}
