/*
 * Shows a grid of ten icons, with titles from the menuTitles array resource, through
 * CustomAdapter, plus a back button to GameTypeActivity. onCreate also schedules a daily repeating
 * alarm that broadcasts to the Notification class and subscribes to the Firebase Cloud Messaging
 * topic public, logging whether that worked. A LocalBroadcastManager receiver is added in onResume
 * for two actions and removed in onPause.
 */
package com.elmevan.gkchallenge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity{

    BroadcastReceiver broadcastReceiver;
    SharedPref sharedPref;
    GridView gridView;
    String[] menuTitles;

    /**
     * These ten drawables are passed to CustomAdapter together with the menuTitles strings.
     */
    int[] icons = {
            R.drawable.bangladesh,
            R.drawable.international,
            R.drawable.fight ,
            R.drawable.tech,
            R.drawable.math2,
            R.drawable.iq2,
            R.drawable.lit2,
            R.drawable.geo,
            R.drawable.sports,
            R.drawable.vugol_name
    };

    AdView mAdView;

    TextView back_btn;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPref = new SharedPref(MainActivity.this);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initAds();
        registerNotification();

        back_btn = findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, GameTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        gridView = findViewById(R.id.gridViewId);
        menuTitles = getResources().getStringArray(R.array.menuTitles);

        CustomAdapter adapter = new CustomAdapter(this,icons,menuTitles);
        gridView.setAdapter(adapter);

        // Registered while the activity is in the foreground; what arrives is only logged.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("message", intent.getAction());
            }
        };

        // This runs on every onCreate; the result is only logged as Done or Failed, and a failure
        // is not retried.
        FirebaseMessaging.getInstance().subscribeToTopic("public").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                String msg = "Done";

                if (!task.isSuccessful()){
                    msg = "Failed";
                }
                Log.d("message",msg);
            }
        });


    }

    /**
     * The trigger is 11:00:00 today in local time even when that time has already passed, in which
     * case the alarm fires right away and then about once every INTERVAL_DAY; since API 19,
     * repeating alarms are inexact. The same intent and request code 0 give the same PendingIntent
     * on each call, so calling setRepeating again replaces the earlier alarm instead of adding
     * another.
     */
    private void registerNotification(){
        // Set the alarm to start at 11 a.m. and repeat daily
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(MainActivity.this, Notification.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),  AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * unregisterReceiver drops every filter this receiver was registered with, so both
     * registrations from onResume are removed and the next onResume does not duplicate them.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register notification receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("registrationCompleted"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("pushNotification"));



    }

    private void initAds() {
    }

}
