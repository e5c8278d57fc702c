/*
 * The start command (README): starts the backend stand-in, then the app from its launcher activity
 * under Robolectric, doing the OS's part (AndroidHost). It prints the name of each activity that
 * shows and saves a PNG of its screen under target/screens/. Run with:
 *   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.content.Intent;

import com.pelreto.extempore.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + AndroidHost.backend().baseUrl());
        AndroidHost.createProviders();
        File screens = new File(System.getProperty("screens.dir", "target/screens"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int step = 0; step < 20 && activity != null; step++) {
            AndroidHost.pass(0);
            System.out.println("Activity shown: " + activity.getClass().getName()
                    + " (" + AndroidHost.screenshot(activity, screens) + ")");
            Activity next = null;
            for (int second = 0; second < 10 && next == null; second++) {
                AndroidHost.grantRequestedPermissions(activity);
                AndroidHost.pass(1000);
                next = AndroidHost.startNext();
            }
            activity = next;
        }
    }
}
