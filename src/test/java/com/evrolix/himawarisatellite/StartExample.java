/*
 * Builds MainActivity through setup and makes it visible, then waits past one clock tick. It
 * prints the action bar title, the tab titles, the first tab's URL and the clock text. Finally it
 * draws the decor view into an ARGB_8888 bitmap saved as a PNG. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.evrolix.himawarisatellite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: App, then MainActivity (the launcher). Prints what the screen
 * shows and saves a picture of it to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // visible() attaches and lays out the window, giving the decor view the non-zero width and
        // height that createBitmap below needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Thread.sleep(1200); // the clock ticks once a second
        // Idling after the sleep runs whatever the clock posted to the main looper while the test
        // slept, so the clock text is filled in.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Joins the titles with " | ", with no separator before the first one.
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + titles);
        WebView firstTab = app.welterex.ui.BandTabs.find(activity.findViewById(R.id.viewpager), WebView.class);
        System.out.println("First tab loads: " + shadowOf(firstTab).getLastLoadedUrl());
        System.out.println("Clock: " + ((TextView) activity.findViewById(R.id.textViewTime)).getText());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
