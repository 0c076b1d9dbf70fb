/*
 * Starts App twice on the Robolectric main looper and checks FirebaseRemoteConfig after each
 * start. The first start leaves the start-up values, version 1.8 and isUpdated true. The second
 * start picks up a version placed on the config's server in between. The config singleton is
 * cleared before the first start and after every test, so no server value from another test
 * carries over.
 */
package com.evrolix.himawarisatellite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void freshConfigForTheNextTest() {
        FirebaseRemoteConfig.instance = null;
    }

    @Test
    public void startUpKeepsTheDefaultsUntilTheServerHasAValue() throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.instance = null;
        app.onCreate();
        // Runs the work App.onCreate left queued on the main looper, so the values are read only
        // after start-up has finished with them.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertEquals("1.8", config.getString("version"));
        assertEquals("true", config.getString("isUpdated"));

        config.server.put("version", "2.0");
        Thread.sleep(5); // a later fetch is a newer one
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2.0", config.getString("version"));
        assertEquals("http://play.google.com/store/apps/details?id=com.evrolix.himawarisatellite", config.getString("updateURL"));
    }
}
