/*
 * Drives MainActivity under Robolectric through start-up, scheduling, cancelling, image picking,
 * deleting, dragging and the checkbox, checking both the screen and the preferences left behind.
 * Each test seeds preferences with save or saveImages before start(), so the activity loads them
 * on launch, and several launch again to prove a change was persisted. rows() names each row by
 * its label and the pixel color of its image.
 */
package com.utils.firescript.wallpaperplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Native graphics give bitmaps real pixels, so a color drawn by image() survives the Base64 round
 * trip and can be read back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Writes a preference in the app's pattern: a file and a key of the same name. */
    static void save(String name, String value) {
        // commit() writes synchronously, so a value saved here is already visible to the next
        // start() or to the receiver.
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit().putString(name, value).commit();
    }

    /**
     * Gives null for a key never written or since removed, which the cancel and checkbox tests use
     * to tell a cleared setting from one stored as text.
     */
    static String saved(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
                .getString(name, null);
    }

    /**
     * Every pixel has the one color, so reading pixel (0, 0) later identifies the image.
     */
    static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Saves one image a color as "a1".."aN", with N under "opciones11". */
    static void saveImages(int... colors) {
        // Numbering starts at 1: three colors are stored as "a1", "a2", "a3", and "3" goes under
        // "opciones11".
        for (int i = 0; i < colors.length; i++) {
            save("a" + (i + 1), MainActivity.encodeTobase64(image(colors[i])));
        }
        save("opciones11", String.valueOf(colors.length));
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume as a launch would; calling
        // it again gives a fresh activity that sees only what was persisted.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The rows on screen, each as its label and the color of its image. */
    static List<String> rows(MainActivity activity) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the loop expects
        // every row to fit on screen.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            TextView label = holder.itemView.findViewById(R.id.textview_line1);
            ImageView imagen = holder.itemView.findViewById(R.id.imagen);
            int color = ((BitmapDrawable) imagen.getDrawable()).getBitmap().getPixel(0, 0);
            rows.add(row(label.getText(), color));
        }
        return rows;
    }

    static String row(Object label, int color) {
        // Color.RED is 0xFFFF0000, so row(1, Color.RED) is "1:ffff0000"; an int label and an
        // on-screen label with the same text give equal strings.
        return label + ":" + Integer.toHexString(color);
    }

    /** The insertions and removals the adapter reports to the RecyclerView from now on. */
    static List<String> reported(MainActivity activity) {
        List<String> reported = new ArrayList<>();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        // The observer hears only changes made after it is registered, so call this just before
        // the action under test; only the start position of each insertion or removal is recorded.
        recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reported.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                reported.add("removed " + positionStart);
            }
        });
        return reported;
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

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Types the minutes, clicks the set-time button and returns the picker it opens, if any. */
    static TimePickerDialog clickSetTime(MainActivity activity, String minutes) {
        ((EditText) activity.findViewById(R.id.editText)).setText(minutes);
        // getLatestDialog stays null when no dialog was shown, which is how the refusal test sees
        // that no picker opened.
        activity.findViewById(R.id.button_timepicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    static void chooseTime(TimePickerDialog picker, int hour, int minute) {
        picker.updateTime(hour, minute);
        // Pressing the positive button hands the picked hour and minute to the picker's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingATimeSavesTheScheduleAndSetsARepeatingAlarm() {
        saveImages(Color.RED);
        MainActivity activity = start();
        ((CheckBox) activity.findViewById(R.id.checkBox2)).setChecked(true);

        // A minute ago: the first change is due tomorrow
        Calendar expected = Calendar.getInstance();
        // One minute before now, with seconds and milliseconds cleared since the picker carries
        // only hour and minute.
        expected.add(Calendar.MINUTE, -1);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        chooseTime(clickSetTime(activity, "15"), expected.get(Calendar.HOUR_OF_DAY), expected.get(Calendar.MINUTE));

        // Formatted in the default locale's short time style, the same form the status text is
        // expected to use.
        String status = "Change at: " + DateFormat.getTimeInstance(DateFormat.SHORT).format(expected.getTime()) + " every 15 min";
        assertEquals(status, ((TextView) activity.findViewById(R.id.mTextView)).getText().toString());
        assertEquals(status, saved("opciones4"));
        assertEquals("15", saved("opciones5"));
        assertEquals("true", saved("opciones6"));

        // A time already past today fires tomorrow: at 10:00:30, choosing 09:59 gives a trigger of
        // 09:59:00 the next day.
        if (expected.before(Calendar.getInstance())) {
            expected.add(Calendar.DATE, 1);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Whole seconds are compared so stray milliseconds cannot fail the test.
        assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        // 15 minutes × 60 000 ms gives 900 000 ms between changes.
        assertEquals(900000, alarm.getIntervalMs());
        assertEquals(AlertReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void setTimeRefusesWithoutMinutesOrImages() {
        saveImages(Color.RED);
        assertNull(clickSetTime(start(), ""));
        assertEquals("You have to add a time in minutes, 1 min as minimum", ShadowToast.getTextOfLatestToast());

        // A count of "0" means no images even though "a1" still holds one.
        save("opciones11", "0");
        assertNull(clickSetTime(start(), "5"));
        assertEquals("You have to add images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStopsTheAlarmAndClearsTheSchedule() {
        saveImages(Color.RED);
        MainActivity activity = start();
        ((CheckBox) activity.findViewById(R.id.checkBox2)).setChecked(true);
        chooseTime(clickSetTime(activity, "15"), 10, 0);

        activity.findViewById(R.id.button_cancel).performClick();

        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("Disabled at moment", ((TextView) activity.findViewById(R.id.mTextView)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox2)).isChecked());
        assertEquals("Disabled at moment", saved("opciones4"));
        // The minutes and checkbox keys are removed rather than stored as empty text or "false",
        // so saved gives null.
        assertNull(saved("opciones5"));
        assertNull(saved("opciones6"));
    }

    @Test
    public void choosingAnImageAsksForThePermissionThenAddsAndSavesIt() throws Exception {
        saveImages(Color.RED);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.mChooseBtn).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        // The test grants the permission itself and then hands the activity the result as the
        // user's answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked image, in the gallery's store
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "blue.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert yields the content uri the pick result carries; the PNG written to it is what
        // the activity decodes.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            image(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered only now, so the initial load is not among the recorded changes.
        List<String> reported = reported(activity);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // A single insertion at position 1, right after the existing row, and no removal.
        assertEquals(Arrays.asList("inserted 1"), reported);
        assertEquals(Arrays.asList(row(1, Color.RED), row(2, Color.BLUE)), rows(activity));
        ImageView preview = activity.findViewById(R.id.mImageView);
        assertEquals(Color.BLUE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        // The count grows to 2 and the new image is stored Base64-encoded under "a2".
        assertEquals("2", saved("opciones11"));
        assertEquals(Color.BLUE, MainActivity.decodeBase64(saved("a2")).getPixel(0, 0));
    }

    @Test
    public void deletingARowRenumbersTheRestAndSavesThem() {
        saveImages(Color.RED, Color.GREEN, Color.BLUE);
        MainActivity activity = start();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        rows(activity);
        List<String> reported = reported(activity);

        recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();

        assertEquals(Arrays.asList("removed 0"), reported);
        List<String> expected = Arrays.asList(row(1, Color.GREEN), row(2, Color.BLUE));
        // The remaining rows are relabelled 1 and 2, and a fresh start() shows the same, so the
        // renumbered list was saved.
        assertEquals(expected, rows(activity));
        assertEquals(expected, rows(start()));

        // removeItem saves the list the same way
        activity.removeItem(0);
        // This activity still holds GREEN and BLUE, so removing position 0 leaves only BLUE, which
        // a new launch reads as row 1.
        assertEquals(Arrays.asList(row(1, Color.BLUE)), rows(start()));
    }

    @Test
    public void draggingARowUpReordersAndSavesTheList() throws Exception {
        saveImages(Color.RED, Color.GREEN, Color.BLUE);
        MainActivity activity = start();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        rows(activity);
        // ItemTouchHelper keeps its callback in the private mCallback field and adds itself as an
        // item decoration when attached, so decoration 0 is taken to be that helper.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback touchCallback = (ItemTouchHelper.Callback) callback.get(recyclerView.getItemDecorationAt(0));

        // Moving the holder at position 1 onto position 0 lifts GREEN above RED, as a drag upwards
        // would; BLUE stays third.
        touchCallback.onMove(recyclerView, recyclerView.findViewHolderForAdapterPosition(1),
                recyclerView.findViewHolderForAdapterPosition(0));

        List<String> expected = Arrays.asList(row(1, Color.GREEN), row(2, Color.RED), row(3, Color.BLUE));
        assertEquals(expected, rows(activity));
        assertEquals(expected, rows(start()));
    }

    @Test
    public void tickingTheCheckboxSavesItAtOnce() {
        // No checkbox value is seeded, so the box starts unchecked and one click checks it.
        CheckBox checkBox = start().findViewById(R.id.checkBox2);
        checkBox.performClick();
        assertEquals("true", saved("opciones6"));
        checkBox = start().findViewById(R.id.checkBox2);
        assertTrue(checkBox.isChecked());

        // Unchecking removes the key instead of storing "false", and the next launch shows the box
        // clear.
        checkBox.performClick();
        assertNull(saved("opciones6"));
        assertFalse(((CheckBox) start().findViewById(R.id.checkBox2)).isChecked());
    }
}
