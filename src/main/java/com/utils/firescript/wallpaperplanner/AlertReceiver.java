package com.utils.firescript.wallpaperplanner;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Random;

/**
 * Fired by the repeating alarm: sets the next saved image "a1".."aN" as the wallpaper, back to
 * "a1" after the last, or a random one when the checkbox is saved as checked. The number of the
 * image set last is kept as text under "opciones12".
 */
public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("opciones11", Context.MODE_PRIVATE);
        String restoredText11 = prefs.getString("opciones11", null);
        int nuemero = 0;
        if (restoredText11 != null) {
            nuemero = Integer.parseInt(restoredText11);
        }
        // Zero or no saved count means there are no images; returning here also keeps the modulo
        // and nextInt below from throwing on zero.
        if (nuemero == 0) {
            return;
        }

        prefs = context.getSharedPreferences("opciones12", Context.MODE_PRIVATE);
        // With 3 images, a last value of "3" gives 3 % 3 + 1 = 1, back to "a1"; the default "0"
        // starts at "a1".
        int a = Integer.parseInt(prefs.getString("opciones12", "0")) % nuemero + 1;

        prefs = context.getSharedPreferences("opciones6", Context.MODE_PRIVATE);
        if ("true".equals(prefs.getString("opciones6", null))) {
            a = new Random().nextInt(nuemero) + 1;
        }

        prefs = context.getSharedPreferences("a" + String.valueOf(a), Context.MODE_PRIVATE);
        String restoredText10 = prefs.getString("a" + String.valueOf(a), null);
        if (restoredText10 == null) {
            // Returns before saving, so the counter keeps its value and the next alarm in list
            // order asks for the same number again.
            return;
        }
        try {
            WallpaperManager.getInstance(context).setBitmap(MainActivity.decodeBase64(restoredText10));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached even when setBitmap threw, so a failed image is still counted as set.
        prefs = context.getSharedPreferences("opciones12", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("opciones12", String.valueOf(a));
        editor.commit();
    }
}
