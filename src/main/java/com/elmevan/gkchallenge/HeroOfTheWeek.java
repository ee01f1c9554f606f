/*
 * Shows the weekly winner and a countdown to the end of the week. onCreate builds the picture view
 * by SDK level, starts the countdown from getTimeRemaining, and calls retrieveImage. retrieveImage
 * listens on Records/<week number>/winner in Firebase Realtime Database and writes the name,
 * picture and grade into the views as the data changes; onDestroy removes that listener.
 * onDataChange picks the picture view with the same SDK test used in onCreate, so both places must
 * keep the same condition.
 */
package com.elmevan.gkchallenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;
import java.util.Map;

public class HeroOfTheWeek extends AppCompatActivity {

    LinearLayout dpHolder;
    TextView tvName , point , back_btn;
    CountdownView countdownView;
    boolean isFromHome;

    String imageBase64,name;
    DatabaseReference databaseReference;
    private StorageReference mStorageRef;

    private RewardedVideoAd mRewardedVideoAd;

    ImageView imageView;
    CircleImageView circleImageView;
    /**
     * Kept with databaseReference so that onDestroy removes exactly the listener that
     * retrieveImage registered on that reference.
     */
    ValueEventListener winnerListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_of_the_week);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            isFromHome = b.getBoolean("from");
        }

        dpHolder = findViewById(R.id.dpHolder);

        AdRequest adRequest = new AdRequest.Builder().build();


        // Only one of circleImageView and imageView is created, chosen by this test; the other
        // stays null, which is why onDataChange repeats the same test before setting the bitmap.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
            circleImageView = new CircleImageView(this);
            circleImageView.setImageResource(R.drawable.profile_image);
            circleImageView.setBorderColor(Color.BLACK);
            circleImageView.setBorderWidth(10);
            dpHolder.addView(circleImageView);
        }else {
            imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.profile_image);

            CardView cardView = new CardView(this);
            // The corner radius is given in pixels, so the picture gets rounded corners here
            // instead of a circular crop.
            cardView.setRadius(15);
            cardView.addView(imageView);
            dpHolder.addView(cardView);
        }

        tvName = findViewById(R.id.name);
        point = findViewById(R.id.point);
        back_btn = findViewById(R.id.back_btn);

        // The button starts GameTypeActivity instead of calling finish(); when that menu is
        // already lower in the task, CLEAR_TOP removes this screen from above it.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HeroOfTheWeek.this, GameTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        countdownView = findViewById(R.id.count);

        // Every run adds 2000 ms to the computed remainder, so each run ends just past the week's
        // end and the restart from the end listener counts down to the next one.
        countdownView.start(getTimeRemaining()+2000L);

        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                //Resetting countdownTimer
                countdownView.start(getTimeRemaining()+2000L);

            }
        });
        retrieveImage();
    }
    /**
     * Returns milliseconds from now until 23:59:59 on the day before the Sunday computed below.
     * Example: at 10:00:00 on that end day, the result is 13h59m59s = 50,399,000 ms.
     */
    private long getTimeRemaining(){
        Calendar calendarNow = Calendar.getInstance();
        int year_ = calendarNow.get(Calendar.YEAR);
        int month_ = calendarNow.get(Calendar.MONTH) + 1;
        // The day is stored minus one and has one added back when thisCalendar is set, so
        // thisCalendar ends up on today's date and time; set() keeps the milliseconds from
        // getInstance, so thisTime is effectively the current moment.
        int day_ = calendarNow.get(Calendar.DAY_OF_MONTH) - 1;
        int hour_ = calendarNow.get(Calendar.HOUR_OF_DAY);
        int minute_ = calendarNow.get(Calendar.MINUTE);
        int seconds_ = calendarNow.get(Calendar.SECOND);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 8 minus it adds 7 days on a Sunday
        // and 1 on a Saturday; the result is always the next Sunday, never today. Example: a
        // Wednesday (4) gets 4 days added.
        Calendar calendar = Calendar.getInstance();
        // Moves past Saturday to the following Sunday
        calendar.add(Calendar.DAY_OF_MONTH, 8 - calendar.get(Calendar.DAY_OF_WEEK));

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Subtracting one gives the Saturday before that Sunday; if the Sunday is the 1st, day
        // becomes 0, and a lenient Calendar reads day 0 as the last day of the previous month,
        // which is still that Saturday.
        int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;

        Calendar thisCalendar = Calendar.getInstance();
        thisCalendar.set(year_, month_ - 1, day_ + 1, hour_, minute_, seconds_);
        long thisTime = thisCalendar.getTimeInMillis();
        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.set(year, month - 1, day, 23, 59, 59);

        long weekTime = weekCalendar.getTimeInMillis();

        Log.wtf("End","month:"+month+" day:"+day+" hour:"+23+" min:"+59+" s:"+59);
        Log.wtf("this","month:"+month_+" day:"+day_+" hour:"+hour_+" min:"+minute_+" s:"+seconds_);

        Log.e("week",String.valueOf(weekCalendar.get(Calendar.WEEK_OF_YEAR)));
        Log.e("weekC",String.valueOf(thisCalendar.get(Calendar.WEEK_OF_YEAR)));


        // Example: on a Wednesday at 12:00:00 the end is the coming Saturday at 23:59:59, so
        // target is 3 days 11:59:59 = 302,399,000 ms; on a Sunday just after midnight it is close
        // to 7 days.
        long target = weekTime - thisTime;

        Log.e("target",target+"");

        return  target;

    }


    /**
     * The path uses Calendar.WEEK_OF_YEAR for the default locale and is fixed when this runs, so
     * the record read is the one for the week number at that moment.
     */
    private void retrieveImage(){
        int weekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        DatabaseReference winner = FirebaseDatabase.getInstance().getReference("Records").child(String.valueOf(weekOfYear)).child("winner");
        // addValueEventListener fires once with the current data, then again on every later
        // change until onDestroy removes it.
        databaseReference = winner;
        winnerListener = winner.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A node with children comes back from getValue() as a Map, and the cast relies on
                // that; a missing or childless node leaves the views as they are.
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount()>0) {
                    Map<String,Object> map = (Map) dataSnapshot.getValue();
                    // Each field is checked on its own, so a field missing from the node leaves
                    // its view showing whatever it showed before.
                    if (map.get("name") != null){
                        name = map.get("name").toString();
                        tvName.setText(name);
                        Log.wtf("Working", "true");
                    }

                    if (map.get("imageBitmap") != null){

                        imageBase64 = map.get("imageBitmap").toString();
                        // The stored string goes to ImageUtil.convert, and the Bitmap it returns
                        // replaces the default profile_image in whichever view onCreate created.
                        Bitmap bitmap = ImageUtil.convert(imageBase64);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            circleImageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }

                        }

                    if (map.get("grade")!= null){
                        String grade = map.get("grade").toString();
                        // The label is followed by the grade after a space; a later change
                        // replaces the grade.
                        point.setText(getString(R.string.score_label)+" "+grade);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    /**
     * databaseReference and winnerListener are both assigned in onCreate through retrieveImage;
     * removing the listener stops updates from arriving for this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseReference.removeEventListener(winnerListener);
    }

}
