/*
 * Runs the single screen that collects images, orders them and schedules a repeating broadcast to
 * AlertReceiver. Images picked from the gallery go into the static mExampleList, which
 * ExampleAdapter shows. Each image is also stored as Base64 PNG text in a preference file and key
 * "aN", N being its 1-based position, with the count under "opciones11". onCreate restores that
 * count, the images, the status text, the minute interval and the checkbox; dragging or deleting
 * rows renumbers the list, and Actualizar rewrites every "aN". Choosing a time sets the alarm from
 * the interval field, and cancel removes it and clears the stored settings.
 */
package com.utils.firescript.wallpaperplanner;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MainActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    RelativeLayout relativelayout;
    EditText editText;
    private AdView mAdView;
    public static Bitmap bitmap;
    Button mChooseBtn;
    ImageView mImageView;
    private TextView mTextView;
    /**
     * Number of images: first the count read from "opciones11", then the adapter's count; it also
     * picks the "aN" key a new image is written to.
     */
    int nuemero;
    public static boolean checked;
    private RecyclerView mRecyclerView;
    /**
     * Static so ExampleAdapter's click handler can send change notifications through it; a new
     * adapter is assigned on every onCreate.
     */
    public static ExampleAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Index i holds the image saved under file and key "a" + (i + 1).
     */
    public static ArrayList<ExampleItem> mExampleList;
    public static CheckBox checkBox2;
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult recognise their own
     * results.
     */
    private static final int IMAGE_PICK_CODE = 1000;
    private static final int PERMISSION_CODE = 1001;
    public static SharedPreferences preferencias11;
    /**
     * Set by Actualizar to the number of images it last saved.
     */
    public static int Numero;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // The list has to exist before buildRecyclerView, which hands this same instance to the
        // adapter.
        mExampleList = new ArrayList<>();
        buildRecyclerView();



        mChooseBtn = findViewById(R.id.mChooseBtn);
        mImageView = findViewById(R.id.mImageView);
        // Returns the same view that buildRecyclerView already stored.
        mRecyclerView = findViewById(R.id.recyclerview);
        mTextView = findViewById(R.id.mTextView);
        relativelayout = findViewById(R.id.relativelayout);
        editText = findViewById(R.id.editText);
        checkBox2 = findViewById(R.id.checkBox2);

        // Init ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        mAdView.loadAd(adRequest);
        // InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Loaded now so it may be ready by the time onTimeSet tries to show it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        mChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check system version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //system os is >= marshmallow, request runtime permission

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        //permission was denied, request it
                        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        // The gallery then opens from onRequestPermissionsResult if the user
                        // grants access.
                        requestPermissions(permission, PERMISSION_CODE);
                    } else {
                        //permission already granted
                        pickImageFromGallery();
                    }
                } else {
                    //system os is < marshmallow
                    pickImageFromGallery();
                }
            }
        });



        Button button = findViewById(R.id.button_timepicker);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // n stays 0 when no adapter exists, which counts as having no images.
                int n = 0;
                if (mAdapter != null) {
                    n = mAdapter.getItemCount();
                }
                // The picker opens only when both at least 1 minute and at least one image exist;
                // each missing input shows its own toast.
                if (!(editText.getText().toString().matches("0*"))) {
                    if (n > 0) {
                        TimePickerFragment timePicker = new TimePickerFragment();

                        timePicker.show(getSupportFragmentManager(), "time picker");
                    }
                }

                // matches needs the whole text to be zeros, so an empty field or "00" shows the
                // toast while "05" does not.
                if (editText.getText().toString().matches("0*")) {
                    Toast.makeText(getApplicationContext(), "You have to add a time in minutes, 1 min as minimum",
                            Toast.LENGTH_SHORT).show();
                }
                if (n == 0) {
                    Toast.makeText(getApplicationContext(), "You have to add images",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Status text last saved by updateTimeText or cancelAlarm.
        SharedPreferences prefs = getSharedPreferences("opciones4", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("opciones4", null);
        if (restoredText != null) {
            mTextView.setText(restoredText);
        }


        // Interval in minutes, which startAlarm parses when a time is chosen.
        prefs = getSharedPreferences("opciones5", Context.MODE_PRIVATE);
        String restoredText4 = prefs.getString("opciones5", null);
        if (restoredText4 != null) {
            editText.setText(restoredText4);

        }

        // Any stored value means checked; writers store "true", or put null, which removes the
        // key.
        prefs = getSharedPreferences("opciones6", Context.MODE_PRIVATE);
        String restoredTexto = prefs.getString("opciones6", null);
        if (restoredTexto != null) {
            checkBox2.setChecked(true);

        }

        // Only String.valueOf of an int is written here, so parseInt gets a plain number.
        prefs = getSharedPreferences("opciones11", Context.MODE_PRIVATE);
        String restoredText11 = prefs.getString("opciones11", null);
        if (restoredText11 != null) {
            nuemero = Integer.parseInt(restoredText11);

        }


        Button button2 = findViewById(R.id.button_cancel);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelAlarm();

            }
        });


        if (mExampleList != null) {
            mAdapter.notifyItemInserted(mExampleList.size());
        }

        // The list was just created and images are added only further below, so bNumero is 0 here.
        int bNumero = 0;
        if (mAdapter != null && mExampleList != null) {
            bNumero = mAdapter.getItemCount();
        }


        if (mAdapter != null && mExampleList != null) {
            for (int i = 0; i < bNumero; i++) {
                mAdapter.notifyItemChanged(i);
            }
            mAdapter.notifyItemInserted(mExampleList.size());
        }

        // Drag up or down reorders rows; the swipe directions are 0, so swiping is disabled and
        // onSwiped is not reached.
        new ItemTouchHelper(new ItemTouchHelper
                .SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Swapping and then notifying keeps the list and the shown rows in the same order;
                // renumbering then relabels by position, so dragging the row labelled 3 above the
                // one labelled 2 turns 1, 3, 2 into 1, 2, 3.
                Collections.swap(mExampleList, fromPosition, toPosition);
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                int mNumero = 0;
                if (mAdapter != null) {
                    mNumero = mAdapter.getItemCount();
                }
                // Renumber all items after the move
                for (int i = 0; i < mNumero; i++) {
                    String name = String.valueOf(i + 1);
                    Bitmap imagen = mExampleList.get(i).getImagen();
                    mExampleList.set(i, new ExampleItem(name, imagen));
                    mAdapter.notifyItemChanged(i);
                }
                // Rewrites every "aN" so the next launch restores the new order; the count itself
                // has not changed.
                Actualizar();
                // Returning false tells ItemTouchHelper not to call onMoved; the list and
                // notifications are already updated here.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        }).attachToRecyclerView(mRecyclerView);



        // Restore the saved images, stored one per preference file "a1".."aN"
        if (nuemero != 0) {
            // a is incremented before use, so the loop reads "a1" through "a" + nuemero; a missing
            // entry is skipped and later items keep their own numbers as labels, e.g. 1, 3 when
            // "a2" is absent.
            for (int a = 0; a < nuemero; ) {
                ++a;
                prefs = getSharedPreferences("a" + String.valueOf(a), Context.MODE_PRIVATE);
                String restoredText10 = prefs.getString("a" + String.valueOf(a), null);
                if (restoredText10 != null) {
                    Bitmap imagen = decodeBase64(restoredText10);
                    String name = String.valueOf(a);
                    mExampleList.add(new ExampleItem(name, imagen));

                }


            }
        }
        // Now the count of images actually loaded, which is lower than the stored count when
        // entries were missing.
        nuemero = mAdapter.getItemCount();

    }


    private void pickImageFromGallery() {
        //intent to pick image
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The chosen image comes back in onActivityResult under IMAGE_PICK_CODE.
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_CODE);
    }


    //handle requested permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE: {
                // An interrupted request gives an empty grantResults array, which is handled like
                // a denial, so nothing opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup granted
                    pickImageFromGallery();
                }
            }
        }
    }

    //handle result of picked image
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: the pick can be cancelled, and other requests also return here.
        if (resultCode == RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            //set image to image view
            mImageView.setImageURI(data.getData());


            // Read back from the ImageView after setImageURI, so this is the image the view
            // decoded.
            Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();

            int mNumero = 0;
            if (mAdapter != null) {
                mNumero = mAdapter.getItemCount();
            }


            // The next 1-based number, e.g. "4" when three rows exist.
            String name = String.valueOf(mNumero + 1);

            mExampleList.add(new ExampleItem(name, bitmap));

            mAdapter.notifyItemInserted(mExampleList.size() - 1);

            // The new size, so with three earlier rows the image goes to file and key "a4",
            // matching its label.
            nuemero = mAdapter.getItemCount();


            SharedPreferences prefs = getSharedPreferences("a" + String.valueOf(nuemero), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String saveBitmap = encodeTobase64(bitmap);
            editor.putString("a" + String.valueOf(nuemero), saveBitmap);
            editor.commit();


            prefs = getSharedPreferences("opciones11", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = prefs.edit();
            // The new size, so "opciones11" matches the "aN" key just written.
            editor1.putString("opciones11", String.valueOf(nuemero));
            editor1.commit();

        }
    }


    /**
     * Makes every row bind again and then saves each image under "a1".."aN" in list order, so
     * stored keys follow the order after a move or delete. It leaves "opciones11" to its callers.
     */
    public void Actualizar() {

        int itemCount = 0;
        if (mAdapter != null) {
            itemCount = mAdapter.getItemCount();
        }


        // notifyItemChanged makes each row bind again, which shows the new labels.
        for (int a = 0; a < itemCount; ++a) {

            mAdapter.notifyItemChanged(a);
        }


        for (int a = 0; a < itemCount; ++a) {

            mAdapter.notifyItemChanged(a);

        }
        Numero = mAdapter.getItemCount();

        if (Numero > 0) {
            // Row c is written under file and key "a" + (c + 1), the keys onCreate reads.
            for (int c = 0; c < Numero; c++) {
                Bitmap imagen = mExampleList.get(c).getImagen();

                SharedPreferences prefs = getSharedPreferences("a" + String.valueOf(c + 1), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Each call compresses every image to PNG again, not only the rows that moved.
                String saveBitmap = encodeTobase64(imagen);
                editor.putString("a" + String.valueOf(c + 1), saveBitmap);
                editor.commit();


            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Starts from the current date and time and sets only hour, minute and second, giving
        // today at the chosen time; startAlarm moves it to tomorrow if that has passed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);

        // The status text is built and saved before the alarm is set; both read the interval
        // field.
        updateTimeText(c);
        startAlarm(c);


        // isLoaded stays false until the ad requested in onCreate has arrived; until then nothing
        // is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }


    }

    private void updateTimeText(Calendar c) {
        String timeText = "Change at: ";
        // The SHORT style follows the device locale, giving text such as "Change at: 7:30 AM every
        // 15 min".
        timeText += DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
        String timeText2 = timeText + " every " + editText.getText().toString() + " min";
        mTextView.setText(timeText2);

        String text = mTextView.getText().toString();


        Toast.makeText(getApplicationContext(), "Added time! The wallpaper will be changed every day at the same time.",
                Toast.LENGTH_SHORT).show();

        // Saved so onCreate shows the same status after a restart.
        SharedPreferences prefs = getSharedPreferences("opciones4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("opciones4", text);
        editor.commit();


        prefs = getSharedPreferences("opciones5", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor4 = prefs.edit();
        editor4.putString("opciones5", editText.getText().toString());
        editor4.commit();


        prefs = getSharedPreferences("opciones6", Context.MODE_PRIVATE);

        // The two checks are exclusive, so exactly one write happens: "true" when checked, else
        // null, which removes the key so onCreate leaves the box unchecked.
        if (checkBox2.isChecked()) {
            SharedPreferences.Editor editor4a = prefs.edit();
            editor4a.putString("opciones6", "true");
            editor4a.commit();
        }


        if (!(checkBox2.isChecked())) {
            SharedPreferences.Editor editor4b = prefs.edit();
            editor4b.putString("opciones6", null);
            editor4b.commit();

        }


    }

    private void startAlarm(Calendar c) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        // Request code 1 with this intent lets cancelAlarm build a matching PendingIntent; setting
        // an alarm again with it replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);

        // A time already past moves one day ahead, so choosing 07:00 at 09:00 starts tomorrow at
        // 07:00.
        if (c.before(Calendar.getInstance())) {
            c.add(Calendar.DATE, 1);
        }

        // The interval is minutes times 60000 ms, as a long, so 15 gives 900000 ms; parseInt throws
        // on non-numeric text. Inexact repeating lets the system shift delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                Integer.parseInt(editText.getText().toString()) * 60000L, pendingIntent);


    }

    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        // Built exactly as in startAlarm, so cancel matches the scheduled alarm even though this
        // is a new object.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);

        alarmManager.cancel(pendingIntent);
        // The screen and the stored settings are reset together, so a restart shows the same
        // cleared state.
        mTextView.setText("Disabled at moment");
        editText.setText("");

        checkBox2.setChecked(false);


        SharedPreferences prefs = getSharedPreferences("opciones4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = prefs.edit();
        editor3.putString("opciones4", "Disabled at moment");
        editor3.commit();

        prefs = getSharedPreferences("opciones5", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor4 = prefs.edit();
        // Putting null removes the key, so onCreate restores nothing into the interval field.
        editor4.putString("opciones5", null);
        editor4.commit();


        prefs = getSharedPreferences("opciones6", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor5 = prefs.edit();
        editor5.putString("opciones6", null);
        editor5.commit();


    }

    /**
     * Has the public void (View) shape that a layout's android:onClick handler needs; it stores
     * the checkbox state the same way updateTimeText does.
     */
    public void guardarcheck(View view) {


        SharedPreferences prefs = getSharedPreferences("opciones6", Context.MODE_PRIVATE);

        if (checkBox2.isChecked()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("opciones6", "true");
            editor.commit();

        }


        if (!(checkBox2.isChecked())) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("opciones6", null);
            editor.commit();

        }


    }

    /**
     * PNG is lossless, so the quality 100 is ignored and decoding returns the same pixels;
     * Base64.DEFAULT inserts line breaks, which decode accepts.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }

    /**
     * Decodes with Base64.DEFAULT, as the encoder does; decodeByteArray returns null if the bytes
     * are not a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        // Base64.decode throws IllegalArgumentException on malformed input such as bad padding.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    /**
     * Gson builds the JSON from each ExampleItem's fields by reflection; apply writes in the
     * background, unlike the commit calls elsewhere.
     */
    private void saveData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(mExampleList);
        editor.putString("task list", json);
        editor.apply();
    }

    /**
     * A missing key gives null JSON, which fromJson turns into null, so the list falls back to
     * empty. The result is a new list object, not the one the adapter holds.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("task list", null);
        Type type = new TypeToken<ArrayList<ExampleItem>>() {
        }.getType();
        mExampleList = gson.fromJson(json, type);
        if (mExampleList == null) {
            mExampleList = new ArrayList<>();
        }
    }

    /**
     * setHasFixedSize tells RecyclerView that item changes never alter its own size, so it can
     * skip some layout passes.
     */
    private void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ExampleAdapter(mExampleList);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Appends to the end without writing anything to preferences.
     */
    private void insertItem(String name, Bitmap imagen) {
        mExampleList.add(new ExampleItem(name, imagen));
        // The new item's position is the size after adding, minus one.
        mAdapter.notifyItemInserted(mExampleList.size() - 1);
    }

    /**
     * position must be within 0..size-1, or ArrayList.remove throws; unlike the delete button,
     * this does not renumber the labels.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // The new count and the images "a1".."aN" are saved, as after the delete button.
        SharedPreferences prefs = getSharedPreferences("opciones11", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("opciones11", String.valueOf(mExampleList.size()));
        editor.commit();
        Actualizar();
    }
}
