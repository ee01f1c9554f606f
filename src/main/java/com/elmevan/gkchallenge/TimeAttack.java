/*
 * Runs a timed multiple-choice quiz: onCreate wires the views, loads ads, checks connectivity,
 * reads this week's winner grade and starts a thread that registers one Firebase listener per
 * category title under "set". Each listener appends its questions to the shared
 * Common.questionList. Once the pool passes 2000, the listeners are removed and updateQuestion
 * takes over: it shows a random question, recreates the sounds and rewires the four option
 * handlers, and each handler scores the pick and posts the next updateQuestion through handler.
 * Back press, the result button, the Home key and onDestroy all end the session, releasing the
 * players and the timer only when isMediaStarted is true.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementing the connectivity listener lets onNetworkConnectionChanged receive changes, but only
 * after onResume registers this screen with CustomFontApp.
 */
public class TimeAttack extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends every view inflated by this activity
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Counter_Indicatorr shows the score as "correct:total" in Bengali digits, and timerTv shows
     * the seconds left on the countdown.
     */
    TextView question, optionA, optionB, optionC, optionD, Counter_Indicatorr,mute,timerTv;
    Animation Qanimation, buttonRight, buttonLeft;
    /**
     * mediaPlayer plays the tick sound for each question, while rightSound and errorSound give
     * answer feedback; updateQuestion recreates all three for every question.
     */
    MediaPlayer mediaPlayer;
    MediaPlayer rightSound, errorSound;
    //Use of firebase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    DataSnapshot dataSnapshot2;
    /**
     * isConnected is set once by checkConnection before the loader thread starts. If it is false,
     * no category listener is registered and the loading view stays until the screen is recreated.
     */
    boolean isConnected;
    /**
     * progressLin is shown while questions load; superLin holds the quiz and replaces progressLin
     * once the pool is ready.
     */
    View superLin, progressLin;
    /**
     * value is the index into Common.questionList of the question now on screen.
     */
    int value;
    String questionStr;
    /**
     * The right option is found by comparing each option's text with answerString, not by its
     * position, so the answer must equal one option's text exactly.
     */
    String answerString;
    String optAString, optBString, optCString, optDString;
    int correct = 0;
    int incorrect = 0;
    int notAnswered;
    /**
     * gradeInDb stays 0.0 if the weekly winner has no grade or the query has not returned before
     * results are opened.
     */
    double gradeInDb;
    String message;
    /**
     * total is incremented each time a question is shown, so it counts the question currently on
     * screen as well.
     */
    int total = 0;
    int totalQuestionNumberInDB;
    int tempValue = 0;
    Map<String, String> map;
    /**
     * ismute is flipped by the mute button and reapplied to each fresh set of players in
     * updateQuestion.
     */
    boolean ismute = false;
    InterstitialAd mInterstitialAd;
    ValueEventListener listener;
    /**
     * A ConcurrentHashMap is used because getQuestions puts entries from the loader thread while
     * removal iterates it from callbacks on the main thread.
     */
    Map<String, ValueEventListener> listeners = new ConcurrentHashMap<>();

    /**
     * question_List and correctAnswerList are parallel: index i of each belongs to the same
     * question. A question text already in the list is not added again.
     */
    ArrayList<String> question_List = new ArrayList<>(); //question list
    ArrayList<String> correctAnswerList = new ArrayList<>(); //answer list
    /**
     * parentSet holds the category keys, each a child of the "set" node.
     */
    String[] parentSet;
    String[]parentTitles;
    /**
     * The timer is built once with a 10 s span and 1 s ticks, and updateQuestion starts it only on
     * its first call.
     */
    CountDownTimer countDownTimer;
    InnerRecevier innerRecevier;
    // Runs the move to the next question after an answer's feedback.
    Handler handler = new Handler();
    /**
     * isNewQuestion records whether the question on screen was just appended to the two lists, so
     * resultActivity knows whether to drop it.
     */
    boolean isNewQuestion;
    /**
     * isMediaStarted becomes true on the first updateQuestion. Before that the players and the
     * timer are null, so every release and cancel path checks it first.
     */
    Boolean isMediaStarted=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_environment2);
        // The window is set to full screen, hiding the status bar during the quiz.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("set");
        question = findViewById(R.id.textView);
        optionA = findViewById(R.id.optA);
        optionB = findViewById(R.id.optB);
        optionC = findViewById(R.id.optC);
        optionD = findViewById(R.id.optD);
        timerTv=findViewById(R.id.timerTv);
        superLin = findViewById(R.id.superLinear);
        progressLin = findViewById(R.id.firstLinear);
        // This query is asynchronous, so gradeInDb is filled in later, whenever the result
        // arrives.
        gradeInDBFun();//Call gradeInDb Method
        innerRecevier = new InnerRecevier();
        // The receiver watches ACTION_CLOSE_SYSTEM_DIALOGS so a Home press can end the quiz; see
        // InnerRecevier. It is unregistered in onDestroy.
        registerReceiver(innerRecevier, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // checkConnection runs before the loader thread below starts, so initDataSet reads an
        // already set isConnected.
        checkConnection();//Check Connectivity
        optionA.setSelected(true);
        optionB.setSelected(true);
        optionC.setSelected(true);
        optionD.setSelected(true);
        parentTitles=getResources().getStringArray(R.array.menuTitles);

        Counter_Indicatorr = findViewById(R.id.Counter_indicator);
        mute=findViewById(R.id.muteButton);
        initAds();//AdMob implementation
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setVolume throws IllegalStateException on a released player. Between an answer
                // click and the next question, mediaPlayer is released but not null, so it is set
                // last and the catch below absorbs that case.
                ismute = ! ismute;
                try {
                    if (ismute) {
                        mute.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
                        if(rightSound!=null){
                            rightSound.setVolume(0,0);
                        }
                        if(errorSound!=null){
                            errorSound.setVolume(0,0);
                        }
                        if(mediaPlayer!=null){
                            mediaPlayer.setVolume(0, 0);
                        }
                    } else {
                        mute.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
                        if(rightSound!=null){
                            rightSound.setVolume(1,1);
                        }
                        if(errorSound!=null){
                            errorSound.setVolume(1,1);
                        }
                        if(mediaPlayer!=null){
                            mediaPlayer.setVolume(1, 1);
                        }
                    }
                }catch (IllegalStateException ex){
                }
            }
        });

        // Common.questionList is shared and outlives this screen. Clearing it keeps questions from
        // an earlier run or a recreate from counting toward the 2000 threshold.
        if (Common.questionList.size() > 0) {
            Common.questionList.clear();
        }
        // initDataSet only registers the listeners, so running it off the main thread does not
        // delay the layout; their data arrives later through Firebase callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataSet();

            }
        }).start();




    }

    /**
     * This registers one getQuestions listener per title in the menuTitles array, but only when
     * connected; offline, nothing is fetched until the snackbar retry recreates the screen.
     */
    private void initDataSet() {
        Log.wtf("Called","true");
        parentSet=getResources().getStringArray(R.array.menuTitles);
        if(isConnected) {
            for (int i = 0; i < parentSet.length; i++) {
                getQuestions(parentSet[i]);
                Log.e("Working",""+0L);
            }
        }
    }

    /**
     * Reads Records/<week>/winner once. For example, in week 23 of the default calendar it reads
     * Records/23/winner, and its "grade" is parsed via toString, so both a stored 85 and "85.5"
     * become doubles.
     */
    private void gradeInDBFun() {
        int weekNumber= Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        FirebaseDatabase.getInstance().getReference("Records")
                .child(String.valueOf(weekNumber))
                .child("winner")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists() && dataSnapshot.getChildrenCount()>0){
                            // The cast assumes the winner node is an object with named children;
                            // the exists and child-count check skips an absent or empty node.
                            Map<String, Object> map= (Map<String, Object>) dataSnapshot.getValue();
                            if(map.get("grade")!=null){
                                gradeInDb= Double.parseDouble(map.get("grade").toString());
                                Log.i("GradeInDb",String.valueOf(gradeInDb));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Removes each stored listener from its category child. The map entries are kept, so onDestroy
     * can repeat this after the quiz has already started.
     */
    private void removeCategoryListeners() {
        for (Map.Entry<String, ValueEventListener> entry : listeners.entrySet()) {
            databaseReference.child(entry.getKey()).removeEventListener(entry.getValue());
        }
    }

    /**
     * Each delivery hands over the whole category, and every child's six fields are read as
     * Strings into a Question. For example, with three categories of 800 questions the pool
     * reaches 1600 after two deliveries and 2400 after the third, which starts the quiz.
     */
    private void getQuestions(String key) {
        // A persistent listener is registered per category. This field keeps only the most
        // recently registered one; listeners keeps each of them by category key.
        listener = databaseReference.child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                    String question = (String) postSnapShot.child("question").getValue();
                    String OptionA = (String) postSnapShot.child("optionA").getValue();
                    String OptionB = (String) postSnapShot.child("optionB").getValue();
                    String OptionC = (String) postSnapShot.child("optionC").getValue();
                    String OptionD = (String) postSnapShot.child("optionD").getValue();
                    String answer = (String) postSnapShot.child("answer").getValue();
                    Question q = new Question(OptionA, OptionB, OptionC, OptionD, answer, question);

                    Common.questionList.add(q);
                    Log.d("Num", "" + Common.questionList.size());
                }
                // The quiz starts only once the pooled list holds more than 2000 questions across
                // all categories. Then every category listener is removed, so no further callback
                // adds questions or calls updateQuestion again.
                if (Common.questionList.size() > 2000) {
                    removeCategoryListeners();
                    progressLin.setVisibility(View.INVISIBLE);
                    superLin.setVisibility(View.VISIBLE);
                    updateQuestion();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read, such as one denied by database rules, only shows its error
                // message; that category adds nothing to the pool.
                Toasty.error(TimeAttack.this,databaseError.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
        // The map keeps every listener by category, so removeCategoryListeners can detach all of
        // them and not just the last one.
        listeners.put(key, listener);
    }


    /**
     * Stores the child count of one category in totalQuestionNumberInDB, and updates it again
     * whenever that category changes.
     */
    private void childCounter(String key) {
        databaseReference.child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    totalQuestionNumberInDB = (int) dataSnapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads a banner ad into the adsView in the layout.
     */
    private void initAds() {
        AdView mAdView = findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Shows one question. It re-enables the options, starts the timer on the first call only,
     * recreates the sounds, shows the score, picks a random question and records it, then installs
     * click handlers that post the next call. Each answer thus leads to a fresh updateQuestion.
     */
    public void updateQuestion() {
        try {
            optionA.setEnabled(true);
            optionB.setEnabled(true);
            optionC.setEnabled(true);
            optionD.setEnabled(true);
        Collections.shuffle(Common.questionList);
        // The guard makes the single 10 s countdown start on the first question only; later calls
        // do not restart it.
        if(!isMediaStarted){
            if(countDownTimer==null){
                countDownTimer=new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long ms) {
                        // Seconds left are mapped digit by digit to Bengali numerals, so for
                        // example 7 becomes ৭.
                        timerTv.setText(String.valueOf(ms/1000)
                                .replaceAll("1","১").replaceAll("0","০")
                                .replaceAll("2","২").replaceAll("3","৩")
                                .replaceAll("4","৪").replaceAll("5","৫")
                                .replaceAll("6","৬").replaceAll("7","৭")
                                .replaceAll("8","৮").replaceAll("9","৯"));
                        // Any value of 9 or less turns red, so only a reading of 10 shows in
                        // black.
                        if((ms/1000)<=9){
                            timerTv.setTextColor(Color.RED);
                        }else{
                            timerTv.setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
            }
            countDownTimer.start();

        }
        isMediaStarted=true;
        // On later calls the old players are released and new ones created, so each question's
        // tick and feedback sounds start fresh.
        if(mediaPlayer==null){
            mediaPlayer=MediaPlayer.create(this,R.raw.tictic);
            rightSound=MediaPlayer.create(this,R.raw.correct);
            errorSound=MediaPlayer.create(this,R.raw.incorrect);


        }else{
            mediaPlayer.release();
            rightSound.release();
            errorSound.release();
            mediaPlayer=MediaPlayer.create(this,R.raw.tictic);
            rightSound=MediaPlayer.create(this,R.raw.correct);
            errorSound=MediaPlayer.create(this,R.raw.incorrect);


        }
        // New players start at full volume, so the mute state has to be applied to them again.
        if(ismute){
            mediaPlayer.setVolume(0,0);
            rightSound.setVolume(0,0);
            errorSound.setVolume(0,0);
        }

        // Reloads the entry animations after 3 s. It is posted on handler, so
        // removeCallbacksAndMessages in onDestroy drops it if the screen closes first.
        handler.postDelayed(new Runnable() {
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
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 3000);


            mediaPlayer.start(); //launch audio
            // The score is written before total is incremented, so it shows answered questions.
            // For example, after 3 correct of 5 it shows ৩:৫, and total then becomes 6 for the
            // question now shown.
            Counter_Indicatorr.setText((correct + ":" + total).replaceAll("0", "০").replaceAll("1", "১").replaceAll("2", "২").replaceAll("3", "৩").replaceAll("4", "৪").replaceAll("5", "৫").replaceAll("6", "৬").replaceAll("7", "৭").replaceAll("8", "৮").replaceAll("9", "৯")); //formatting score
            total++; //show question number
            // Math.random is in [0,1), so value falls in 0 to size-1. For a pool of 2400 and 0.5
            // it gives 1200. An empty pool makes get throw, which the catch below handles.
            value = (int) (Common.questionList.size() * Math.random());

            question.setText(Common.questionList.get(value).getQuestion());
            optionA.setText(Common.questionList.get(value).getOptionA());
            optionB.setText(Common.questionList.get(value).getOptionB());
            optionC.setText(Common.questionList.get(value).getOptionC());
            optionD.setText(Common.questionList.get(value).getOptionD());
            answerString = Common.questionList.get(value).getAnswer();

            // Repeats are detected by question text, so a repeated question leaves both lists
            // unchanged.
            isNewQuestion = !question_List.contains(Common.questionList.get(value).getQuestion());
            if(isNewQuestion) {
                question_List.add(Common.questionList.get(value).getQuestion());
                correctAnswerList.add(Common.questionList.get(value).getAnswer());
            }
            // The handlers are replaced on each call and read answerString and the sound fields
            // when clicked, so they always use the current question.
            optionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the tick at once and disabling all four options means a second tap
                    // cannot score twice or post two next questions.
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);


                // A right pick flashes green for 500 ms and resets only this option. A wrong pick
                // marks it red and greens whichever other option matches the answer, then resets
                // all four after 1000 ms. If no other option matches, only the red is shown.
                if (optionA.getText().equals(answerString)) {
                    rightSound.start();
                    correct++;
                    optionA.setBackgroundResource(R.drawable.correctone);//correct answer option to Green!

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionA.setBackgroundResource(R.drawable.textviewbg);
                            updateQuestion();
                        }
                    }, 500);
                } else {

                    incorrect++; //register wrong answer

                    errorSound.start(); //launch error sound
                        optionA.setBackgroundResource(R.drawable.wrongone); //wrong answer option to red!
                    if (optionB.getText().equals(answerString)) {
                        optionB.setBackgroundResource(R.drawable.correctone); //correct option to green!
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
                    }, 1000);
                }

                }
            });
            // This follows option A's flow with B as the pick; a wrong pick searches A, C, then D
            // for the answer.
            optionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                        }, 500);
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
                        }, 1000);
                    }
                }
            });
            // This follows option A's flow with C as the pick; a wrong pick searches B, A, then D
            // for the answer.
            optionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                        }, 500);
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
                        }, 1000);
                    }
                }
            });
            // This follows option A's flow with D as the pick; a wrong pick searches B, C, then A
            // for the answer.
            optionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false); //So that already clicked option cannot be clicked again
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
                        }, 500);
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
                        }, 1000);
                    }
                }
            });
    }catch (IndexOutOfBoundsException e){
        // An empty or shrunken pool ends here. recreate runs onDestroy and then onCreate, which
        // clears the pool and fetches again.
        Toasty.error(this,"বিশেষ কারণবশত কুইজ অবিরত রাখা সম্ভব হচ্ছেনা । আবার চেষ্টা করুন ।",Toast.LENGTH_LONG).show();
        this.recreate();
    }

    }

    private int getChildNumber(String parentName){
        databaseReference.child(parentName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                long childNum=dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Once the quiz has started, a non-cancelable dialog offers to submit through
        // resultActivity or to leave without results.
        if(isMediaStarted){

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("অনুগ্রহপূর্বক প্রস্থানের পূর্বে জমা দিন");
            builder.setPositiveButton("জমা দিন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultActivity(null);
                }
            });
            builder.setNegativeButton("প্রস্থান", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The players and the timer exist only after the first question, so they are
                    // released and cancelled only in that case.
                    if(isMediaStarted){
                        mediaPlayer.release();
                        errorSound.release();
                        rightSound.release();
                        countDownTimer.cancel();
                    }

                    finish();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }else{
            // Before the quiz starts there is nothing to release, so only the category listeners
            // are detached. A non-null listener means at least one was registered.
            if(databaseReference != null && listener != null) {

                for(Map.Entry<String, ValueEventListener> entry:listeners.entrySet()){
                    databaseReference.child(entry.getKey()).removeEventListener(entry.getValue());
                    Log.wtf("Listener","Removed");
                }

            }
            finish();
        }




    }

    /**
     * v is never read, so the dialog's null is accepted; the screen closes after starting
     * ResultActivity.
     */
    public void resultActivity(View v) {
        if(isMediaStarted){
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }


        // The current unanswered question and its answer are left out of the lists passed on,
        // when showing it recorded them, while total still counts it. A repeated question was
        // recorded when first asked.
        if(isNewQuestion) {
            // For example, with 5 questions shown, all new and 4 answered, both lists hold 5
            // entries and keep 4, while total passes 5.
            question_List.remove(question_List.size()-1); //Removes the last question entry
            correctAnswerList.remove(correctAnswerList.size()-1); //Removes the last answer entry
        }

        //Passing data to next activity through an Intent
        Intent intent = new Intent(TimeAttack.this, ResultActivity.class);
        intent.putExtra("incorrect", incorrect);
        intent.putExtra("total", total);
        intent.putExtra("correct", correct);
        intent.putExtra("notAnswered", notAnswered);
        intent.putExtra("questionList", question_List);
        intent.putExtra("answerList", correctAnswerList);
        // message is never assigned in this class, so null is passed unless it is set elsewhere.
        intent.putExtra("message", this.message);
        intent.putExtra("gradeInDB",this.gradeInDb);
        // FLAG_ACTIVITY_NEW_TASK starts the result screen as a new task; finishing here means back
        // from the results cannot return to this quiz.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); //The previous activity is destroyed.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        CustomFontApp.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver, the category listeners, a pending next question, the timer and the
        // players end with this screen, also when it is recreated.
        unregisterReceiver(innerRecevier);
        removeCategoryListeners();
        handler.removeCallbacksAndMessages(null);
        if(isMediaStarted){
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * This takes a one-time snapshot of connectivity and shows the snackbar when offline.
     */
    private void checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Regaining the connection shows nothing and starts no loading. Only the snackbar's retry,
        // which recreates the screen, reruns initDataSet.
        showSnack(isConnected);
    }

    /**
     * Only a lost connection shows the snackbar; its action recreates the activity to retry
     * loading.
     */
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.relativeLayout), "ইন্টারনেট সংযোগ দিন!", Snackbar.LENGTH_LONG);
            snackbar.setAction("আবার চেষ্টা করুন", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimeAttack.this.recreate();
                }
            });
            snackbar.show();

        }
    }

    /**
     * Ends the quiz without results when the system closes dialogs because of the Home key; other
     * reasons and a Home press during loading do nothing.
     */
    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                if (reason != null) {

                    // The reason extra is checked against "homekey" only after the null check, so
                    // a broadcast without a reason is ignored.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        if(isMediaStarted) {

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
