/*
 * Acts as a menu screen. onCreate makes the window full-screen, finds nine views and gives them
 * one font from assets, wires the hero button to HeroOfTheWeek, and on Android O and later creates
 * a notification channel. The other eight actions are public methods that take a View, the shape
 * an android:onClick layout attribute needs, and nothing in the class calls them. Two of them
 * start MainActivity or GameEnvironment2, three pass a URI or share text to other apps through
 * implicit intents, two only show a toast, and one shows a rules dialog.
 */
package com.elmevan.gkchallenge;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class GameTypeActivity extends AppCompatActivity {

    FullScreenDialogFragment aBoutUs;
    Button hero;
    TextView gm;
    TextView story;
    TextView category;
    TextView onevsone;
    TextView aboutUsTv;
    TextView moreAppsTv;
    TextView rateUsTv;

    TextView random;
    SQLiteHelper sqLiteHelper;

    /**
     * Wraps the base context with ViewPump so that views inflated later by setContentView go
     * through ViewPump's inflation interceptors; this has to happen here because attachBaseContext
     * runs before onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing FLAG_FULLSCREEN as both value and mask hides the status bar for this window;
        // here it is set before setContentView, while HeroOfTheWeek and MainActivity set it after.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_type);

        hero = findViewById(R.id.hero);
        random = findViewById(R.id.random);
        gm = findViewById(R.id.gm);
        category = findViewById(R.id.category);
        story = findViewById(R.id.story);
        onevsone = findViewById(R.id.oneVsone);
        sqLiteHelper = new SQLiteHelper(GameTypeActivity.this, "gok.db");

        aboutUsTv = findViewById(R.id.aboutUsTv);
        moreAppsTv = findViewById(R.id.moreAppTv);
        rateUsTv = findViewById(R.id.rateUsTV);

        hero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameTypeActivity.this, HeroOfTheWeek.class);
                // If HeroOfTheWeek is already in the task, CLEAR_TOP removes the activities above
                // it instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // HeroOfTheWeek reads this boolean into isFromHome, which stays false when that
                // screen is started without extras.
                intent.putExtra("from",true);

                startActivity(intent);
            }
        });

        // createFromAsset throws at runtime if fonts/kalpurush.ttf is not in assets; the one
        // Typeface object is shared by all nine views below.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/kalpurush.ttf");
        aboutUsTv.setTypeface(typeface);
        moreAppsTv.setTypeface(typeface);
        rateUsTv.setTypeface(typeface);
        hero.setTypeface(typeface);
        random.setTypeface(typeface);
        story.setTypeface(typeface);
        category.setTypeface(typeface);
        onevsone.setTypeface(typeface);
        gm.setTypeface(typeface);

        // Notification channel, required on Android O and later

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications posted under the id MyNotification get these settings; creating a
            // channel whose id already exists keeps the existing channel, so running this on every
            // onCreate does not add more channels.
            NotificationChannel notificationChannel = new NotificationChannel("MyNotification","MyNotification",NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The values alternate wait and vibrate durations in milliseconds, starting with a
            // wait: 100 off, 200 on, 300 off, 400 on, 500 off, and so on through nine entries.
            notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Starts MainActivity, whose back button returns here with CLEAR_TOP too, so moving between
     * the two screens removes what was stacked above the target rather than growing the back
     * stack.
     */
    public void category(View v){
        Intent intent = new Intent(GameTypeActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }
    /**
     * Starts GameEnvironment2 with no extras, using the same CLEAR_TOP handling as the other
     * screen changes.
     */
    public void playRandomly(View view) {

        Intent intent = new Intent(GameTypeActivity.this, GameEnvironment2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

    }

    public void rateUs(View v){
        try {
            // Only the lookup's exception decides the branch.
            // Throws if the Facebook app is not installed
            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String url = "fb://page/" + "100000000000000";
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse("https://facebook.com/" + "100000000000000");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Opens the system chooser titled Share With Friends with plain text that holds the store
     * listing address built from getPackageName(), so the shared text always names the installed
     * package.
     */
    public void aboutUs(View v){
        String mimeType = "text/plain";
        ShareCompat.IntentBuilder.from(GameTypeActivity.this)
                .setType(mimeType)
                .setChooserTitle("Share With Friends")
                .setText("http://play.google.com/store/apps/details?id=" + getPackageName())
                .startChooser();
    }
    /**
     * Hands a store developer-page URI to whatever app handles ACTION_VIEW for http.
     */
    public void moreApps(View v){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample Dev")));
    }
    /**
     * Shows a fixed escaped-Unicode message in a long Toasty info toast; no game screen is started
     * from here.
     */
    public void one2one(View view) {
        Toasty.info(this,"\u09b8\u09be\u09ae\u09df\u09bf\u0995 \u09b8\u09ae\u09df\u09c7\u09b0 \u099c\u09a8\u09cd\u09af \u09ac\u09a8\u09cd\u09a7 \u09b0\u09be\u0996\u09be \u09b9\u09df\u09c7\u099b\u09c7...\n\u09b6\u09c0\u0998\u09cd\u09b0\u0987 \u09a8\u09a4\u09c1\u09a8 \u09b0\u09c2\u09aa\u09c7 \u0986\u09b8\u099b\u09c7",Toast.LENGTH_LONG).show();
    }
    /**
     * Like one2one, this only shows a fixed message as a long info toast and opens nothing.
     */
    public void story(View view){
        Toasty.info(this,"\u09b6\u09c0\u0998\u09cd\u09b0\u0987 \u0986\u09b8\u099b\u09c7!",Toast.LENGTH_LONG).show();
    }
    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog, so the
     * positive button is the only way out; its listener is empty, but an AlertDialog button still
     * dismisses the dialog.
     */
    public void rules(View v){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GameTypeActivity.this);
        alertDialog.setTitle("\u09ac\u09bf\u099c\u09df\u09c0 \u09b9\u09ac\u09be\u09b0 \u09a8\u09bf\u09df\u09ae");
        String rules = "\u099c\u09cd\u099e\u09be\u09a8 \u099c\u09bf\u099c\u09cd\u099e\u09be\u09b8\u09be \u0985\u09cd\u09af\u09be\u09aa \u099f\u09bf \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0986\u09a8\u09cd\u09a4\u09b0\u09bf\u0995 \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6 \u0964 \u099a\u09b2\u09a4\u09bf \u09b8\u09aa\u09cd\u09a4\u09be\u09b9\u09c7\u09b0 \u09ac\u09bf\u099c\u09df\u09c0 \u09b9\u09ac\u09be\u09b0 \u0989\u09aa\u09be\u09df-\n" +
                "\u09e7. \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0985\u09ac\u09b6\u09cd\u09af\u0987 \u098f\u09b2\u09cb\u09ae\u09c7\u09b2\u09cb \u0985\u09a5\u09ac\u09be \u09ac\u09bf\u09b7\u09df \u09ad\u09bf\u09a4\u09cd\u09a4\u09bf\u0995 \u098f\u0995\u099f\u09bf \u0996\u09c7\u09b2\u09be\u09df \u09eb\u09e6+ \u09aa\u09cd\u09b0\u09b6\u09cd\u09a8\u09c7\u09b0 \u0989\u09a4\u09cd\u09a4\u09b0 \u09a6\u09bf\u09a4\u09c7 \u09b9\u09ac\u09c7\n" +
                "\u09e8. \u09eb\u09e6+ \u09aa\u09cd\u09b0\u09b6\u09cd\u09a8\u09c7\u09b0 \u0989\u09a4\u09cd\u09a4\u09b0 \u09a6\u09c7\u09df\u09be\u09b0 \u09aa\u09b0 \u09af\u09a6\u09bf \u0986\u09aa\u09a8\u09be\u09b0 \u09b8\u09be\u09ab\u09b2\u09cd\u09af\u09be\u0999\u09cd\u0995 \u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u09ac\u09bf\u099c\u09df\u09c0\u09b0 \u099a\u09c7\u09df\u09c7 \u09ac\u09c7\u09b6\u09bf \u09b9\u09df \u09a4\u09ac\u09c7 \u0986\u09aa\u09a8\u09bf \u09b9\u09ac\u09c7\u09a8 \u099a\u09b2\u09a4\u09bf \u09b8\u09aa\u09cd\u09a4\u09be\u09b9\u09c7\u09b0 \u09ac\u09bf\u099c\u09df\u09c0\n" +
                "\u09e9. \u0995\u09c1\u0987\u099c \u09b6\u09c7\u09b7 \u0995\u09b0\u09c7 \u0985\u09ac\u09b6\u09cd\u09af\u0987 \"\u099c\u09ae\u09be \u09a6\u09bf\u09a8\" \u09ac\u09be\u099f\u09a8\u09c7 \u09aa\u09cd\u09b0\u09c7\u09b8 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\n" +
                "\u0985\u09b0\u09cd\u09a5\u09be\u09ce \u09af\u09a4\u09ac\u09c7\u09b6\u09bf \u0995\u09c1\u0987\u099c \u0996\u09c7\u09b2\u09ac\u09c7\u09a8 \u098f\u09ac\u0982 \u09b8\u09a0\u09bf\u0995 \u0989\u09a4\u09cd\u09a4\u09b0 \u09a6\u09c7\u09ac\u09c7\u09a8 \u0986\u09aa\u09a8\u09be\u09b0 \u09ac\u09bf\u099c\u09df\u09c0 \u09b9\u09ac\u09be\u09b0 \u09b8\u09ae\u09cd\u09ad\u09be\u09ac\u09a8\u09be \u09a4\u09a4 \u09ac\u09be\u09dc\u09ac\u09c7 \u0964\n" +
                "\u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4 \u09a4\u09a5\u09cd\u09af\u09c7\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09ab\u09c7\u09b8\u09ac\u09c1\u0995 \u09aa\u09c7\u099c\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8 \u0964";
        alertDialog.setMessage(rules);
        alertDialog.setPositiveButton("\u09a0\u09bf\u0995 \u0986\u099b\u09c7", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        dialog.show();


    }


}
