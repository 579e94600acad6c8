/*
 * Checks the alarm receiver against images saved with MainActivityTest's helpers: fire() sends the
 * broadcast to AlertReceiver, runs it, and reads the system wallpaper's top-left pixel. Each saved
 * image is one solid color, so that pixel tells which image was set.
 */
package com.utils.firescript.wallpaperplanner;

import static com.utils.firescript.wallpaperplanner.MainActivityTest.save;
import static com.utils.firescript.wallpaperplanner.MainActivityTest.saveImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertReceiverTest {

    /** Fires the alarm's broadcast and returns the color of the wallpaper it leaves. */
    static int fire() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlertReceiver.class));
        // The broadcast is only queued; idling the main looper delivers it before the wallpaper is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        return wallpaper.getPixel(0, 0);
    }

    @Test
    public void eachAlarmSetsTheNextImageInListOrder() {
        saveImages(Color.RED, Color.GREEN, Color.BLUE);
        // With no index saved yet the receiver starts from 0, so 0 % 3 + 1 = 1 gives RED, then 2
        // and 3, and 3 % 3 + 1 = 1 wraps back to RED.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.RED),
                Arrays.asList(fire(), fire(), fire(), fire()));
    }

    @Test
    public void randomOrderSetsOneOfTheSavedImages() {
        saveImages(Color.RED, Color.GREEN, Color.BLUE);
        // With the checkbox saved as "true" the pick is random, so each fire is only checked to
        // land on a saved color.
        save("opciones6", "true");
        for (int i = 0; i < 5; i++) {
            assertTrue(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE).contains(fire()));
        }
    }
}
