package com.evrolix.himawarisatellite;

import static org.junit.Assert.assertEquals;

import e.b.f.s.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void freshConfigForTheNextTest() {
        a_2.instance = null;
    }

    @Test
    public void startUpKeepsTheDefaultsUntilTheServerHasAValue() throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        a_2.instance = null;
        app.onCreate();
        a_2 config = a_2.b();
        assertEquals("1.8", config.a("version"));
        assertEquals("true", config.a("isUpdated"));

        config.server.put("version", "2.0");
        Thread.sleep(5); // a later fetch is a newer one
        app.onCreate();

        assertEquals("2.0", config.a("version"));
        assertEquals("http://play.google.com/store/apps/details?id=com.evrolix.himawarisatellite", config.a("updateURL"));
    }
}
