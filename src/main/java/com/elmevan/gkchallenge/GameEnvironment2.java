/*
 * Runs a timed multiple-choice quiz screen. When the device is connected, onCreate loads every
 * question from the bundled data.json into the shared Common.questionList, grouped under the keys
 * in the menuTitles array. updateQuestion then draws a random question, restarts the 30-second
 * timer, recreates the sounds and binds the four option listeners. A click or the timer running
 * out scores the question and calls updateQuestion again after a pause. The back-dialog's submit
 * button hands the score counters and the review lists to ResultActivity, together with this
 * week's winner grade from a one-shot Firebase read.
 */
package com.elmevan.gkchallenge;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEnvironment2 extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    TextView question, optionA, optionB, optionC, optionD, timerTv;
    View superLin, progressLin;
    /**
     * Set once in onCreate by checkConnection. Only when it is true are the questions loaded and
     * the quiz started; otherwise the progress layout stays on screen.
     */
    boolean isConnected;

    ValueEventListener listener;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    DataSnapshot dataSnapshot2;

    /**
     * Grade of this week's winner, filled asynchronously by gradeInDBFun. It stays 0.0 if no grade
     * is found or the read has not finished before results are shown.
     */
    double gradeInDb;
    int totalQuestionNumberInDB;

    CountDownTimer countDownTimer;
    MediaPlayer mediaPlayer, rightSound, errorSound;
    Handler handler = new Handler();
    InnerRecevier innerRecevier;

    int tempValue = 0;
    boolean ismute = false;
    TextView mute;

    String message;
    InterstitialAd mInterstitialAd;
    /**
     * Counts questions whose timer ran out without a click; incremented only in the timer's
     * onFinish.
     */
    int notAnswered;

    /**
     * Distinct question texts shown so far, with the matching answer at the same index in
     * correctAnswerList; both go to ResultActivity for review.
     */
    ArrayList<String> question_List = new ArrayList<>();
    ArrayList<String> correctAnswerList = new ArrayList<>();
    /**
     * True when the question on screen was added to the review lists just now; resultActivity uses
     * it to drop that unanswered entry.
     */
    boolean isNewQuestion;

    String answerString, questionStr;
    String optAString, optBString, optCString, optDString;
    String[] parentTitles, parentSet;

    /**
     * Becomes true on the first updateQuestion. The players and countDownTimer exist only after
     * that, so every release/cancel path checks it first to avoid touching null objects.
     */
    Boolean isMediaStarted = false;

    Animation Qanimation, buttonLeft, buttonRight;
    Map<String, String> map;
    TextView Counter_Indicatorr;
    /**
     * correct and incorrect count clicks only; timeouts go to notAnswered instead.
     */
    int correct;
    int incorrect;

    /**
     * Incremented each time a question is shown, so it includes the question currently on screen
     * and any that timed out.
     */
    int total;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before any layout is inflated, so view inflation
        // passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_environment2);
        // FLAG_FULLSCREEN hides the status bar for the quiz.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // databaseReference points at the "set" node; getQuestions, childCounter and
        // getChildNumber read its per-title children.
        databaseReference = firebaseDatabase.getReference("set");

        question = findViewById(R.id.textView);
        optionA = findViewById(R.id.optA);
        optionB = findViewById(R.id.optB);
        optionC = findViewById(R.id.optC);
        optionD = findViewById(R.id.optD);
        timerTv = findViewById(R.id.timerTv);
        superLin = findViewById(R.id.superLinear);
        progressLin = findViewById(R.id.firstLinear);

        // Starts the asynchronous winner-grade read early, so gradeInDb is likely filled by the
        // time results are sent.
        gradeInDBFun();



        innerRecevier = new InnerRecevier();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS so InnerRecevier can end the game when the home
        // key is pressed; onDestroy unregisters it.
        registerReceiver(innerRecevier, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mInterstitialAd = new InterstitialAd(GameEnvironment2.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Sets isConnected, which the loading step at the end of onCreate depends on, and shows a
        // retry snackbar when offline.
        checkConnection();

        optionA.setSelected(true);
        optionB.setSelected(true);
        optionC.setSelected(true);
        optionD.setSelected(true);

        // parentTitles is only assigned here; loading reads its own copy into parentSet.
        parentTitles = getResources().getStringArray(R.array.menuTitles);

        Counter_Indicatorr = findViewById(R.id.Counter_indicator);

        //mute Button is Finding By ID
        mute = findViewById(R.id.muteButton);

        //call function to create ads
        initAds();


        // Toggles mute and applies the volume to whichever players exist. A player that has
        // already been released may reject setVolume with IllegalStateException. That exception is
        // swallowed, and the icon has already changed. New players made in updateQuestion read
        // ismute again, so the setting carries over to later questions.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismute = !ismute;
                try {
                    if (ismute) {
                        mute.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
                        if (rightSound != null)
                            rightSound.setVolume(0, 0);
                        if (errorSound != null)
                            errorSound.setVolume(0, 0);
                        if (mediaPlayer != null)
                            mediaPlayer.setVolume(0, 0);

                    } else {
                        mute.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);

                        if (rightSound != null)
                            rightSound.setVolume(1, 1);
                        if (errorSound != null)
                            errorSound.setVolume(1, 1);
                        if (mediaPlayer != null)
                            mediaPlayer.setVolume(1, 1);

                    }
                } catch (IllegalStateException ignored) {
                }
            }
        });

        // Common.questionList is a shared static list and is not reset by recreate(). Clearing it
        // first keeps a reload from appending every question a second time.
        if (Common.questionList.size() > 0)
            Common.questionList.clear();
        if (isConnected){
            getDataReady();
        }

    }

    /**
     * Builds the whole question pool from the bundled JSON. For each title in menuTitles it reads
     * set.<title> as an array of objects with question, answer and optionA–D. Each object becomes
     * a Question and is appended to Common.questionList. It then swaps the progress layout for the
     * quiz layout and shows the first question. A missing key throws JSONException, which is only
     * logged. In that case the questions read so far stay in the list and the progress layout
     * stays visible.
     */
    private void getDataReady(){
        parentSet = getResources().getStringArray(R.array.menuTitles);
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            for (int i = 0; i < parentSet.length; i++) {
                JSONArray m_jArry = obj.getJSONObject("set").getJSONArray(parentSet[i]);
                for (int j = 0; j < m_jArry.length(); j++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(j);
                    String question = jo_inside.getString("question");
                    String answer = jo_inside.getString("answer");
                    String optionA = jo_inside.getString("optionA");
                    String optionB = jo_inside.getString("optionB");
                    String optionC = jo_inside.getString("optionC");
                    String optionD = jo_inside.getString("optionD");
                    // The Question constructor takes the four options first, then the answer, then
                    // the question text.
                    Question q = new Question(optionA, optionB, optionC, optionD, answer, question);
                    Common.questionList.add(q);
                }
            }
            progressLin.setVisibility(View.INVISIBLE);
            superLin.setVisibility(View.VISIBLE);
            Log.wtf("Total",String.valueOf(Common.questionList.size()));
            updateQuestion();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.wtf("Exception","Here");
        }
    }

    /**
     * Reads assets/data.json into one byte array sized by available() and decodes it as UTF-8. It
     * returns null when opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is =getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Alternative loader: when connected, it registers a Firebase listener for every title in
     * menuTitles through getQuestions, instead of reading the asset.
     */
    private void initDataSet() {
        Log.wtf("Called","true");
        parentSet = getResources().getStringArray(R.array.menuTitles);
        long arrySize = 0;
        if (isConnected) {
            for (int i = 0; i < parentSet.length; ++i) {
                getQuestions(parentSet[i]);
                Log.e("Working", "" + arrySize);
            }
        }
    }

    /**
     * Reads Records/<week>/winner once, where week is the current WEEK_OF_YEAR of the default
     * Calendar. If the record has children and a grade, the grade is parsed from its string form,
     * for example a stored 85 becomes "85" and then 85.0. Failures are ignored, so gradeInDb keeps
     * its previous value.
     */
    private void gradeInDBFun(){
        Calendar calendar = Calendar.getInstance();
        final int week = calendar.get(Calendar.WEEK_OF_YEAR);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("Records").child(String.valueOf(week)).child("winner");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount()>0){
                    Map<String,Object> winnerDataSnap = (Map<String, Object>) dataSnapshot.getValue();
                    if (winnerDataSnap.get("grade")!=null){
                        gradeInDb = Double.parseDouble(winnerDataSnap.get("grade").toString());
                        Log.i("GradeInDb",String.valueOf(gradeInDb));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Appends every child of set/<toChildName> as a Question, reading fields with casts that give
     * null for absent keys. The quiz is shown only once the shared list holds more than 2000
     * questions. addValueEventListener fires again on every later change to that set, appending
     * its children again. The listener field keeps only the most recent registration.
     */
    private void getQuestions(String toChildName) {

        listener = databaseReference.child(toChildName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String question = (String) ds.child("question").getValue();
                        String option1 = (String) ds.child("optionA").getValue();
                        String option2 = (String) ds.child("optionB").getValue();
                        String option3 = (String) ds.child("optionC").getValue();
                        String option4 = (String) ds.child("optionD").getValue();
                        String answer = (String) ds.child("answer").getValue();
                        Question q = new Question(option1, option2, option3, option4, answer, question);
                        Common.questionList.add(q);
                        Log.d("Num", Common.questionList.size() + "");
                    }
                    if (Common.questionList.size() > 2000) {
                        progressLin.setVisibility(View.INVISIBLE);
                        superLin.setVisibility(View.VISIBLE);
                        updateQuestion();
                    }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toasty.error(GameEnvironment2.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Stores the child count of set/<toChildName> in totalQuestionNumberInDB whenever the data
     * arrives and the node exists; the count is kept updated by a persistent listener.
     */
    private void childCounter(String toChildName){
        databaseReference.child(toChildName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    totalQuestionNumberInDB = (int) dataSnapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads the banner ad into the adsView in the layout.
     */
    private void initAds() {
        AdView mAdView = findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Shows one question and arms everything for the answer. It enables the options, shuffles the
     * pool and restarts the shared timer. It then recreates the three sounds, starts the tick,
     * updates the correct:total counter and picks a random question. An empty pool makes get(0)
     * throw IndexOutOfBoundsException, which is caught at the end: it shows an error toast and
     * recreates the screen.
     */
    public void updateQuestion() {
        try {

            isMediaStarted = true;
            optionA.setEnabled(true);
            optionB.setEnabled(true);
            optionC.setEnabled(true);
            optionD.setEnabled(true);
            Collections.shuffle(Common.questionList);


        if (countDownTimer == null) {
            // The timer object is built once and reused: every later question calls start() on it
            // again, which restarts the full span. 31000 ms is used so the first tick (about 30999
            // ms left) shows 30 seconds. When it runs out, onFinish counts the question as not
            // answered and moves on to the next one.
            countDownTimer = new CountDownTimer(31000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The seconds left are turned into Bengali digits one ASCII digit at a time,
                    // e.g. 25 becomes ২৫.
                    timerTv.setText(String.valueOf(millisUntilFinished / 1000)
                            .replaceAll("0", "০")
                            .replaceAll("1", "১")
                            .replaceAll("2", "২")
                            .replaceAll("3", "৩")
                            .replaceAll("4", "৪")
                            .replaceAll("5", "৫")
                            .replaceAll("6", "৬")
                            .replaceAll("7", "৭")
                            .replaceAll("8", "৮")
                            .replaceAll("9", "৯"));
                    // The last ten seconds (9 down to 0) are shown in red, earlier ones in black.
                    if ((millisUntilFinished / 1000) <= 9)
                        timerTv.setTextColor(Color.RED);
                    else
                        timerTv.setTextColor(Color.BLACK);

                }

                @Override
                public void onFinish() {
                    // A timeout counts as not answered; total was already counted when the
                    // question was shown.
                    notAnswered++;
                    updateQuestion();
                }
            };
        }
        countDownTimer.start();


        // Fresh players are made for every question because the click handlers release
        // mediaPlayer. The old trio is released before being replaced.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.tictic);
            rightSound = MediaPlayer.create(this, R.raw.correct);
            errorSound = MediaPlayer.create(this, R.raw.incorrect);
        } else {
            mediaPlayer.release();
            rightSound.release();
            errorSound.release();

            mediaPlayer = MediaPlayer.create(this, R.raw.tictic);
            rightSound = MediaPlayer.create(this, R.raw.correct);
            errorSound = MediaPlayer.create(this, R.raw.incorrect);
        }
        // MediaPlayer.create starts at full volume, so the mute setting has to be applied again to
        // each new trio.
        if (ismute) {
            mediaPlayer.setVolume(0, 0);
            rightSound.setVolume(0, 0);
            errorSound.setVolume(0, 0);

        }
        // Attaches the entrance animations 3000 ms after the question appears. A and C share one
        // left-side instance, and B and D share one right-side instance. Any exception is only
        // printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Qanimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.question_animation);
                    buttonLeft = AnimationUtils.loadAnimation(getBaseContext(), R.anim.button_animation1);
                    buttonRight = AnimationUtils.loadAnimation(getBaseContext(), R.anim.button_animation2);
                    question.setAnimation(Qanimation);
                    optionA.setAnimation(buttonLeft);
                    optionB.setAnimation(buttonRight);
                    optionC.setAnimation(buttonLeft);
                    optionD.setAnimation(buttonRight);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

        mediaPlayer.start();
        // The counter shows correct:total before total is incremented, e.g. on the first question
        // it reads ০:০ and total then becomes 1.
        Counter_Indicatorr.setText((correct + ":" + total)
                .replaceAll("0", "০")
                .replaceAll("1", "১")
                .replaceAll("2", "২")
                .replaceAll("3", "৩")
                .replaceAll("4", "৪")
                .replaceAll("5", "৫")
                .replaceAll("6", "৬")
                .replaceAll("7", "৭")
                .replaceAll("8", "৮")
                .replaceAll("9", "৯"));
        total++;

        // An interstitial is requested on every 7th question shown (total 7, 14, ...). isLoaded is
        // checked right after the request, so show() runs only if an ad is already loaded at that
        // moment.
        if (total%7 == 0){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

            // Picks an index in 0..size-1, e.g. size 500 and random 0.9999 give 499. Every field
            // of the question is read from this one index.
            value = (int) (Common.questionList.size() * Math.random());
            question.setText(Common.questionList.get(value).getQuestion());
            optionA.setText(Common.questionList.get(value).getOptionA());
            optionB.setText(Common.questionList.get(value).getOptionB());
            optionC.setText(Common.questionList.get(value).getOptionC());
            optionD.setText(Common.questionList.get(value).getOptionD());
            answerString = Common.questionList.get(value).getAnswer();


            // A question is recorded for review only the first time its text appears, so repeats
            // keep the two lists aligned and free of duplicates.
            isNewQuestion = !question_List.contains(Common.questionList.get(value).getQuestion());
            if (isNewQuestion) {
                question_List.add(Common.questionList.get(value).getQuestion());
                correctAnswerList.add(Common.questionList.get(value).getAnswer());
            }

            // Each option listener follows the same pattern. It stops the timer and tick, disables
            // all four options against double scoring, and compares its own text with
            // answerString. A right answer marks the option green and moves on after 1500 ms. A
            // wrong answer marks it red and marks green the first other option, in a fixed order,
            // whose text matches the answer; nothing is marked green if none matches. It then
            // resets all four backgrounds and moves on after 2000 ms. The listeners are rebound on
            // every question.
            optionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);
                    if (optionA.getText().equals(answerString)) {
                        rightSound.start();
                        correct++;
                        optionA.setBackgroundResource(R.drawable.correctone);

                        // Posted on the field handler so that onDestroy's
                        // removeCallbacksAndMessages can drop a pending next question.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);


                                updateQuestion();
                            }
                        }, 1500);
                    } else {
                        incorrect++;
                        errorSound.start();
                        optionA.setBackgroundResource(R.drawable.wrongone);
                        if (optionB.getText().equals(answerString)) {
                            optionB.setBackgroundResource(R.drawable.correctone);
                        } else if (optionC.getText().equals(answerString)) {
                            optionC.setBackgroundResource(R.drawable.correctone);
                        } else if (optionD.getText().equals(answerString)) {
                            optionD.setBackgroundResource(R.drawable.correctone);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);
                                optionB.setBackgroundResource(R.drawable.textviewbg);
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        }, 2000);
                    }

                }


            });

            optionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);
                    if (optionB.getText().equals(answerString)) {
                        rightSound.start();
                        correct++;
                        optionB.setBackgroundResource(R.drawable.correctone);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionB.setBackgroundResource(R.drawable.textviewbg);


                                updateQuestion();
                            }
                        }, 1500);

                    } else {
                        incorrect++;
                        errorSound.start();
                        optionB.setBackgroundResource(R.drawable.wrongone);

                        if (optionA.getText().equals(answerString)) {
                            optionA.setBackgroundResource(R.drawable.correctone);
                        } else if (optionC.getText().equals(answerString)) {
                            optionC.setBackgroundResource(R.drawable.correctone);
                        } else if (optionD.getText().equals(answerString)) {
                            optionD.setBackgroundResource(R.drawable.correctone);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);
                                optionB.setBackgroundResource(R.drawable.textviewbg);
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        }, 2000);
                    }

                }
            });


            optionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);
                    if (optionC.getText().equals(answerString)) {
                        rightSound.start();
                        correct++;
                        optionC.setBackgroundResource(R.drawable.correctone);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        }, 1500);
                    } else {
                        incorrect++;
                        errorSound.start();
                        optionC.setBackgroundResource(R.drawable.wrongone);
                        if (optionB.getText().equals(answerString)) {
                            optionB.setBackgroundResource(R.drawable.correctone);
                        } else if (optionA.getText().equals(answerString)) {
                            optionA.setBackgroundResource(R.drawable.correctone);
                        } else if (optionD.getText().equals(answerString)) {
                            optionD.setBackgroundResource(R.drawable.correctone);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);
                                optionB.setBackgroundResource(R.drawable.textviewbg);
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        }, 2000);

                    }
                }
            });

            optionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);
                    if (optionD.getText().equals(answerString)) {
                        rightSound.start();
                        correct++;
                        optionD.setBackgroundResource(R.drawable.correctone);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        }, 1500);
                    } else {
                        incorrect++;
                        errorSound.start();
                        optionD.setBackgroundResource(R.drawable.wrongone);
                        if (optionB.getText().equals(answerString)) {
                            optionB.setBackgroundResource(R.drawable.correctone);
                        } else if (optionC.getText().equals(answerString)) {
                            optionC.setBackgroundResource(R.drawable.correctone);
                        } else if (optionA.getText().equals(answerString)) {
                            optionA.setBackgroundResource(R.drawable.correctone);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);
                                optionB.setBackgroundResource(R.drawable.textviewbg);
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        }, 2000);

                    }
                }
            });
        } catch (IndexOutOfBoundsException indexOutOfBoundsException){
            Toasty.error(this,"বিশেষ কারণবশত কুইজ অবিরত রাখা সম্ভব হচ্ছেনা । আবার চেষ্টা করুন ।", Toast.LENGTH_LONG).show();
            recreate();
        }
    }


    int value;

    /**
     * The one-element array lets the anonymous listener write into a value local to the method.
     * The method returns whatever the slot holds at the moment it returns.
     */
    private int getChildNumber(String setName) {
        final int[] totalQuestionNumberInDB = new int[1];
        databaseReference.child(setName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                totalQuestionNumberInDB[0] = (int) dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        return totalQuestionNumberInDB[0];
    }

    @Override
    public void onBackPressed() {
        // Before the first question, nothing needs releasing, so back simply removes the Firebase
        // listener and closes. Once the game has started, a non-cancelable dialog makes the player
        // choose between submitting results and leaving.
        if (isMediaStarted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("অনুগ্রহপূর্বক প্রস্থানের পূর্বে জমা দিন");

            builder.setPositiveButton("জমা দিন", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // resultActivity takes a View only to serve as a click handler, so null is
                    // passed here.
                    resultActivity(null);
                }
            });

            builder.setNegativeButton("প্রস্থান", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (isMediaStarted) {

                        mediaPlayer.release();
                        errorSound.release();
                        rightSound.release();

                        countDownTimer.cancel();
                    }
                    finish();
                }
            });
            builder.setCancelable(false);

            // Create the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // listener is set only by getQuestions. When no loading ran, it is null and the
            // short-circuit also skips the loop over parentSet.
            if (databaseReference != null && listener!= null) {
                for (String parent : parentSet) {
                    databaseReference.child(parent).removeEventListener(listener);
                    Log.wtf("Listener","Removed");
                }
            }
            finish();
        }
    }

    /**
     * Releases the players and timer if the game has started, then passes the scores and review
     * lists to ResultActivity. The question on screen and its answer are dropped together, so the
     * lists stay aligned, when showing it recorded them. A repeated question was recorded when
     * first asked.
     */
    public void resultActivity(View v) {
        if (isMediaStarted) {

            mediaPlayer.release();
            errorSound.release();
            rightSound.release();

            countDownTimer.cancel();
        }
        if (isNewQuestion) {
            question_List.remove(question_List.size() - 1);
            correctAnswerList.remove(correctAnswerList.size() - 1);
        }

        // The counters and the two parallel lists travel as extras. The winner grade is sent so
        // ResultActivity can compare against it.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("incorrect", incorrect);
        intent.putExtra("total", total);
        intent.putExtra("correct", correct);
        intent.putExtra("notAnswered", notAnswered);
        intent.putExtra("questionList", question_List);
        intent.putExtra("answerList", correctAnswerList);
        intent.putExtra("message", message);
        intent.putExtra("gradeInDB",gradeInDb);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this screen as the app-wide connectivity listener each time it comes to the
        // front, so onNetworkConnectionChanged reaches the visible instance.
        CustomFontApp.getInstance().setConnectivityListener(this);
    }

    /**
     * The receiver, a pending next question, the timer and the players end with this screen, also
     * when it is recreated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(innerRecevier);
        handler.removeCallbacksAndMessages(null);
        if (isMediaStarted) {

            mediaPlayer.release();
            errorSound.release();
            rightSound.release();

            countDownTimer.cancel();
        }
    }

    private void checkConnection() {
        // ConnectivityReceiver.isConnected gives the state at this moment; later changes only
        // reach showSnack through onNetworkConnectionChanged.
        isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Shows a long snackbar only when offline. Its retry action recreates the screen, which checks
     * the connection again and, if connected, loads the questions.
     */
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.relativeLayout), "ইন্টারনেট সংযোগ দিন!", Snackbar.LENGTH_LONG);
            snackbar.setAction("আবার চেষ্টা করুন", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });


            snackbar.show();
        }
    }

    /**
     * Ends the game when the system closes dialogs with reason "homekey". It releases the players,
     * cancels the timer and finishes, but only after the first question has started; other reasons
     * are ignored.
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        if (isMediaStarted) {

                            mediaPlayer.release();
                            errorSound.release();
                            rightSound.release();

                            countDownTimer.cancel();
                            finish();
                        }
                    }
                }
            }
        }
    }
}
