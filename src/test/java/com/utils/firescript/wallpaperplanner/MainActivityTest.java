package com.utils.firescript.wallpaperplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Writes a preference in the app's pattern: a file and a key of the same name. */
    static void save(String name, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit().putString(name, value).commit();
    }

    static String saved(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
                .getString(name, null);
    }

    static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Saves one image a color as "a1".."aN", with N under "opciones11". */
    static void saveImages(int... colors) {
        for (int i = 0; i < colors.length; i++) {
            save("a" + (i + 1), MainActivity.encodeTobase64(image(colors[i])));
        }
        save("opciones11", String.valueOf(colors.length));
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The rows on screen, each as its label and the color of its image. */
    static List<String> rows(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            TextView label = holder.itemView.findViewById(R.id.textview_line1);
            ImageView imagen = holder.itemView.findViewById(R.id.imagen);
            int color = ((BitmapDrawable) imagen.getDrawable()).getBitmap().getPixel(0, 0);
            rows.add(label.getText() + ":" + Integer.toHexString(color));
        }
        return rows;
    }

    static String row(int label, int color) {
        return label + ":" + Integer.toHexString(color);
    }

    @Test
    public void startRestoresSavedStateAndImages() {
        save("opciones4", "Change at: 10:00 every 15 min");
        save("opciones5", "15");
        save("opciones6", "true");
        saveImages(Color.RED, Color.GREEN);

        MainActivity activity = start();

        assertEquals("Change at: 10:00 every 15 min", ((TextView) activity.findViewById(R.id.mTextView)).getText().toString());
        assertEquals("15", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox2)).isChecked());
        assertEquals(Arrays.asList(row(1, Color.RED), row(2, Color.GREEN)), rows(activity));
    }
}
