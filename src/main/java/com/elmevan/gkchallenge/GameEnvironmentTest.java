/*
 * Runs a timed multiple-choice quiz screen. On creation a QuestionLoader attaches one Firebase
 * listener per menu title under the set node, and each listener appends its node's questions to
 * the shared Common.questionList. The first delivery that leaves the list non-empty swaps the
 * loading view for the quiz and calls updateQuestion. updateQuestion picks a random question,
 * restarts a 30-second countdown and fresh sound players, and installs option handlers that score
 * the tap and then, after a short feedback delay, call updateQuestion again; a timeout takes the
 * same path through the timer. Meanwhile the week's winner grade is read, and resultActivity hands
 * the counters, the asked questions and that grade to ResultActivity.
 */
package com.elmevan.gkchallenge;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Wave;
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

import in.codeshuffle.typewriterview.TypeWriterView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the connectivity callback so the screen can warn when the network drops during play.
 */
public class GameEnvironmentTest extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The four answer views; when one is tapped, its text is compared with the current question's
     * stored answer.
     */
    TextView optionA, optionB, optionC, optionD;

    /**
     * Counter_Indicatorr shows the correct and shown counts as correct:total, and a click on mute
     * flips ismute.
     */
    TextView question, timerTv, Counter_Indicatorr, mute;
    private ProgressDialog progressDialog;

    /**
     * Entry animations, loaded again for each question three seconds after it appears.
     */
    Animation Qanimation, buttonLeft, buttonRight;
    /**
     * ismute lasts across questions and is applied again to each new set of players.
     * isMediaStarted is set by the first updateQuestion; it keeps play from starting twice and
     * guards the release of players and timer, which exist only after that call.
     */
    boolean ismute = false, isMediaStarted = false;
    /**
     * value is the index of the shown question in Common.questionList. total counts questions
     * shown, the current one included, and correct, incorrect and notAnswered count right taps,
     * wrong taps and timeouts.
     */
    int value, correct, total, incorrect, notAnswered, totalQuestionNumberInDB;
    /**
     * Topic text from the launching intent's item extra; it is shown in the question view while
     * loading and passed on to the result screen.
     */
    String message;
    /**
     * Tick, correct and incorrect sound players, released and created again on every question.
     */
    MediaPlayer mediaPlayer, rightSound, errorSound;

    /**
     * Points at the set node, whose children are the question topics.
     */
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    /**
     * Built once in updateQuestion and restarted for each question.
     */
    CountDownTimer countDownTimer;
    // Runs the move to the next question after the answer feedback.
    Handler feedbackHandler = new Handler();
    // Every value listener this screen adds, with its location, for removal in onDestroy.
    Map<ValueEventListener, DatabaseReference> listeners = new ConcurrentHashMap<>();
    InterstitialAd mInterstitialAd;
    ProgressBar progressBar;
    TypeWriterView typeWriterView;
    /**
     * Parallel lists: the question text at an index and its correct answer at the same index, with
     * each question text added once.
     */
    ArrayList<String> question_List = new ArrayList<>();
    ArrayList<String> correctAnswerList = new ArrayList<>();
    /**
     * superLin holds the quiz and progressLin the loading view; they swap when play starts.
     */
    LinearLayout superLin, progressLin;
    /**
     * Grade stored for this week's winner; it stays 0.0 until the read started in gradeInDBFun
     * returns one.
     */
    double gradeInDb;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so view inflation in this screen goes through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the typing animation of the loading text when the screen leaves the foreground.
        typeWriterView.removeAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_environment_test);
        // Hides the status bar while the quiz runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Topic passed by the caller; if the extra is absent this is null and the question view
        // starts empty.
        message = getIntent().getStringExtra("item");
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("set");
        progressDialog = new ProgressDialog(GameEnvironmentTest.this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar = findViewById(R.id.spin_kit);
        superLin = findViewById(R.id.superLinear);
        progressLin = findViewById(R.id.firstLinear);
        // The banner ad, the network warning and the winner grade read start before the loader, so
        // they run while questions are still arriving.
        initAds();
        checkConnection();
        gradeInDBFun();
        Wave wave = new Wave();
        // The Wave drawable replaces the bar's default indeterminate animation.
        progressBar.setIndeterminateDrawable(wave);

        typeWriterView = findViewById(R.id.typeWriterView);
        // Types the loading text at 70 ms per character; it keeps showing until questions arrive
        // and the loading view is hidden.
        typeWriterView.setDelay(70);
        typeWriterView.setWithMusic(false);
        typeWriterView.animateText("Loading... Please wait...");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        question = findViewById(R.id.textView);
        optionA = findViewById(R.id.optA);
        optionB = findViewById(R.id.optB);
        optionC = findViewById(R.id.optC);
        optionD = findViewById(R.id.optD);
        timerTv = findViewById(R.id.timerTv);
        /*Make All these option to move from right to left*/
        optionA.setSelected(true);
        optionB.setSelected(true);
        optionC.setSelected(true);
        optionD.setSelected(true);

        Counter_Indicatorr = findViewById(R.id.Counter_indicator);
        // The topic shows in the question view until the first question replaces it.
        question.setText(message);
        mute = findViewById(R.id.muteButton);
        mute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // updateQuestion reads the flag again, so the choice holds for every later
                // question.
                ismute = !ismute;
                Toasty.info(GameEnvironmentTest.this, "" + Common.questionList.size()).show();
                // After an answer the tick player is released and setVolume throws on it, so it
                // comes last and the exception is ignored; the next question applies the mute.
                try {
                    if (ismute)
                    {
                        mute.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
                        rightSound.setVolume(0, 0);
                        errorSound.setVolume(0, 0);
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        mute.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
                        rightSound.setVolume(1, 1);
                        errorSound.setVolume(1, 1);
                        mediaPlayer.setVolume(1, 1);
                    }
                } catch (IllegalStateException e) {}
            }
        });
        // Loads questions from every menu title, not only the chosen topic; the loader empties the
        // shared list first.
        String[] myTitles = getResources().getStringArray(R.array.menuTitles);
        QuestionLoader questionLoader = new QuestionLoader();
        questionLoader.execute(myTitles);
    }

    /**
     * Reads Records/<week>/winner for the current week of the year, so week 23 gives
     * Records/23/winner, and stores its grade field as a double. The listener stays attached and
     * updates gradeInDb on each change until onDestroy removes it.
     */
    private void gradeInDBFun() {
        int nowWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        DatabaseReference winner = FirebaseDatabase.getInstance().getReference("Records").child(String.valueOf(nowWeek)).child("winner");
        listeners.put(winner.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An absent node, or one with no children, leaves gradeInDb as it was.
                if (dataSnapshot.exists()&& dataSnapshot.getChildrenCount() > 0)
                {
                    // The node's value is read as a map from child names to values, and grade is
                    // the only key used.
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    if (map.get("grade") != null) {
                        // The grade goes through its string form, so a stored number 87.5 and a
                        // stored string 87.5 both parse; any non-numeric text throws
                        // NumberFormatException.
                        gradeInDb = Double.parseDouble(map.get("grade").toString());
                        Log.i("GradeInDb", String.valueOf(gradeInDb));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Read failures, such as a denied permission, show the database error message in a
                // long toast.
                Toasty.error(GameEnvironmentTest.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }), winner);
    }

    private void readyQuestionSet() {
        String[] titles = getResources().getStringArray(R.array.menuTitles);
        if (Common.questionList.size() > 0) {
            Common.questionList.clear();
        }
        databaseReference.child(titles[0]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));

        databaseReference.child(titles[1]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));

        databaseReference.child(titles[2]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[3]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[4]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int i = 0;
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);

                    Log.e("Working", String.valueOf(i));
                    Log.i("Total1", String.valueOf(Common.questionList.size()));
                    i++;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[5]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[6]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[7]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[8]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
        databaseReference.child(titles[9]).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                    Log.e("Finally", String.valueOf(Common.questionList.size()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        Log.e("number", String.valueOf(Common.questionList.size()));
    }


    // Load the banner ad
    private void initAds() {
        // Requests a banner for the ad view in the layout; the ad arrives asynchronously.
        AdView adView = findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows one random question and arms its timer, sounds and answer handlers. The loader calls
     * it first, then the timer's onFinish and each answer handler call it after feedback, so every
     * question passes through here.
     */
    public void updateQuestion()
    {
        // Marks play as started before anything else, so later loader deliveries skip the start
        // and onDestroy knows the players exist.
        isMediaStarted = true;
        // The last tap disabled the options, so they are enabled again for the new question.
        optionA.setEnabled(true);
        optionB.setEnabled(true);
        optionC.setEnabled(true);
        optionD.setEnabled(true);
        if (countDownTimer == null)
        {
            // 31 s total with a 1 s tick, so the first tick shows 30 (30999 / 1000) and the count
            // runs down from there. onFinish counts the question as not answered and moves to the
            // next one, and the timer is created once and restarted on every question.
            countDownTimer = new CountDownTimer(31 * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Seconds are shown whole and rounded down.
                    timerTv.setText(String.valueOf(millisUntilFinished / 1000));
                    // From 9 seconds down the count is red: 9999 ms left gives 9 and turns red,
                    // and 10000 ms gives 10 and stays black.
                    if (millisUntilFinished / 1000 <= 9)
                    {
                        timerTv.setTextColor(Color.RED);
                    } else {
                        timerTv.setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onFinish() {
                    // A timeout counts as not answered, not as incorrect, and moves straight to
                    // the next question.
                    notAnswered++;
                    updateQuestion();
                }
            };
        }

        // Every path into this method follows a cancel or a finish of the timer, so start begins a
        // fresh 31 s count.
        countDownTimer.start();
        // Math.random is in [0,1), so value falls in 0 to size-1; with 40 questions, 0.53 gives
        // 21. Shown questions stay in the list, so a question can come up again.
        value = (int) (Common.questionList.size() * Math.random());
        // The first call creates the three players. Later calls release the previous ones and
        // create new ones, so every question starts its tick from the beginning.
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
        // New players start at full volume, so the mute choice is applied again here.
        if (ismute) {
            mediaPlayer.setVolume(0, 0);
            rightSound.setVolume(0, 0);
            errorSound.setVolume(0, 0);
        }

        Handler handler = new Handler();
        // After 3 s the question and options get their entry animations; A and C share one side's
        // animation and B and D the other's.
        handler.postDelayed(new Runnable()
        {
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
                    //animation for textView.
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 3000);
        // The tick sound plays while the question is open, and an answer tap releases it.
        mediaPlayer.start();
        // Shows correct:total before total counts this question, so after 3 right of 4 shown, the
        // fifth question shows 3:4.
        Counter_Indicatorr.setText(correct + ":" + total);
        total++;
        // On every fifth question shown (total 5, 10 and so on) an interstitial is requested.
        // Loading is asynchronous, so an ad shows only if isLoaded already reports one loaded at
        // this moment.
        if (total % 5 == 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
        // Text of the chosen question and its four options.
        question.setText(Common.questionList.get(value).getQuestion());
        optionA.setText(Common.questionList.get(value).getOptionA());
        optionB.setText(Common.questionList.get(value).getOptionB());
        optionC.setText(Common.questionList.get(value).getOptionC());
        optionD.setText(Common.questionList.get(value).getOptionD());
        // Record each question and its answer only once
        if (!question_List.contains(Common.questionList.get(value).getQuestion())) {
            // Matching is by question text, so a repeat of a random pick, or the same text in two
            // topics, adds nothing; the answer is added in the same step to keep both lists
            // aligned.
            question_List.add(Common.questionList.get(value).getQuestion());
            correctAnswerList.add(Common.questionList.get(value).getAnswer());
        }
        // Handler for option A; the handlers for B, C and D below take the same steps with their
        // own view as the tapped one.
        optionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer first keeps onFinish from counting a timeout or starting
                // another question during the feedback.
                countDownTimer.cancel();
                mediaPlayer.release();
                // All four options are disabled, so a second tap cannot score twice before the
                // next question.
                optionA.setEnabled(false);
                optionB.setEnabled(false);
                optionC.setEnabled(false);
                optionD.setEnabled(false);
                // The tap is right only when the tapped text equals the stored answer exactly,
                // case and spacing included.
                if (optionA.getText().equals(Common.questionList.get(value).getAnswer())) {
                    rightSound.start();
                    correct++;
                    optionA.setBackgroundResource(R.drawable.correctone);
                    // After 1.5 s the green background is reset and the next question loads; it is
                    // posted on feedbackHandler so leaving the screen drops it.
                    feedbackHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            optionA.setBackgroundResource(R.drawable.textviewbg);
                            updateQuestion();
                        }
                    }, 1500);
                } 
                else {
                    // For a wrong tap the tapped view turns red and the first other option whose
                    // text matches the answer turns green; if none matches, only the red mark
                    // shows.
                    incorrect++;
                    errorSound.start();
                    optionA.setBackgroundResource(R.drawable.wrongone);
                    // Highlight the correct option
                    if (optionB.getText().equals(Common.questionList.get(value).getAnswer())) {
                        optionB.setBackgroundResource(R.drawable.correctone);
                    } 
                    else if (optionC.getText().equals(Common.questionList.get(value).getAnswer())) {
                        optionC.setBackgroundResource(R.drawable.correctone);
                    } 
                    else if (optionD.getText().equals(Common.questionList.get(value).getAnswer())) {
                        optionD.setBackgroundResource(R.drawable.correctone);
                    }
                    //timeout.
                    feedbackHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // All four backgrounds are reset, since two of them may be colored,
                            // then the next question loads; wrong answers get 2 s of feedback
                            // instead of 1.5 s.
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
        // Same steps as option A with B as the tapped view; on a wrong tap the answer is looked
        // for in A, then C, then D.
        optionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                countDownTimer.cancel();
                mediaPlayer.release();
                optionA.setEnabled(false);
                optionB.setEnabled(false);
                optionC.setEnabled(false);
                optionD.setEnabled(false);
                if (optionB.getText().equals(Common.questionList.get(value).getAnswer())) {
                    rightSound.start();
                    correct++;
                    optionB.setBackgroundResource(R.drawable.correctone);
                    feedbackHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionB.setBackgroundResource(R.drawable.textviewbg);
                            updateQuestion();
                        }
                    }, 1500);
                } 
                else {
                    incorrect++;
                    errorSound.start();
                    optionB.setBackgroundResource(R.drawable.wrongone);
                    // Highlight the correct option
                    if (optionA.getText().equals(Common.questionList.get(value).getAnswer())) {
                        optionA.setBackgroundResource(R.drawable.correctone);
                    }
                    else if (optionC.getText().equals(Common.questionList.get(value).getAnswer()))
                    {
                        optionC.setBackgroundResource(R.drawable.correctone);
                    }
                    else if (optionD.getText().equals(Common.questionList.get(value).getAnswer()))
                    {
                        optionD.setBackgroundResource(R.drawable.correctone);
                    }
                    //timeout.
                    feedbackHandler.postDelayed(new Runnable()
                    {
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
        // Same steps as option A with C as the tapped view; on a wrong tap the answer is looked
        // for in B, then A, then D.
        optionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                countDownTimer.cancel();
                mediaPlayer.release();
                optionA.setEnabled(false);
                optionB.setEnabled(false);
                optionC.setEnabled(false);
                optionD.setEnabled(false);
                if (optionC.getText().equals(Common.questionList.get(value).getAnswer())) {
                    rightSound.start();
                    correct++;
                    optionC.setBackgroundResource(R.drawable.correctone);
                    feedbackHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionC.setBackgroundResource(R.drawable.textviewbg);
                            updateQuestion();
                        }
                    }, 1500);
                } 
                else {
                    incorrect++;
                    errorSound.start();
                    optionC.setBackgroundResource(R.drawable.wrongone);
                    // Highlight the correct option
                    if (optionB.getText().equals(Common.questionList.get(value).getAnswer())) {
                        optionB.setBackgroundResource(R.drawable.correctone);
                    } 
                    else if (optionA.getText().equals(Common.questionList.get(value).getAnswer()))
                    {
                        optionA.setBackgroundResource(R.drawable.correctone);
                    }
                    else if (optionD.getText().equals(Common.questionList.get(value).getAnswer()))
                    {
                        optionD.setBackgroundResource(R.drawable.correctone);
                    }
                    //timeout.
                    feedbackHandler.postDelayed(new Runnable()
                    {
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
        // Same steps as option A with D as the tapped view; on a wrong tap the answer is looked
        // for in B, then C, then A.
        optionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                countDownTimer.cancel();
                mediaPlayer.release();
                optionA.setEnabled(false);
                optionB.setEnabled(false);
                optionC.setEnabled(false);
                optionD.setEnabled(false);
                if (optionD.getText().equals(Common.questionList.get(value).getAnswer())) {
                    rightSound.start();
                    correct++;
                    optionD.setBackgroundResource(R.drawable.correctone);
                    feedbackHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionD.setBackgroundResource(R.drawable.textviewbg);
                            updateQuestion();
                        }
                    }, 1500);
                } 
                else
                {
                    incorrect++;
                    errorSound.start();
                    optionD.setBackgroundResource(R.drawable.wrongone);
                    // Highlight the correct option
                    if (optionB.getText().equals(Common.questionList.get(value).getAnswer())) {
                        optionB.setBackgroundResource(R.drawable.correctone);
                    }
                    else if (optionC.getText().equals(Common.questionList.get(value).getAnswer()))
                    {
                        optionC.setBackgroundResource(R.drawable.correctone);
                    }
                    else if (optionA.getText().equals(Common.questionList.get(value).getAnswer())) 
                    {
                        optionA.setBackgroundResource(R.drawable.correctone);
                    }
                    //timeout.
                    feedbackHandler.postDelayed(new Runnable() {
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
                mediaPlayer.release();
            }
        });
    }

    private void childCount() {
        if (Common.questionList.size() > 0) {
            Common.questionList.clear();
        }
        databaseReference.child(message).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.exists())
                    totalQuestionNumberInDB = (int) dataSnapshot.getChildrenCount();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    Common.questionList.add(q);
                }

                progressBar.setVisibility(View.INVISIBLE);
                progressLin.setVisibility(View.INVISIBLE);
                superLin.setVisibility(View.VISIBLE);
                if (Common.questionList.size() > 0) {
                    Collections.shuffle(Common.questionList);
                    updateQuestion();
                } 
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toasty.error(GameEnvironmentTest.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Detaches every listener recorded in listeners so no database callback reaches this screen
     * after it is gone, drops pending feedback moves, and frees the players and timer if play
     * started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Map.Entry<ValueEventListener, DatabaseReference> listener : listeners.entrySet())
        {
            // Each entry's value is the location its key listener was attached to.
            listener.getValue().removeEventListener(listener.getKey());
        }
        feedbackHandler.removeCallbacksAndMessages(null);
        // The players and timer are created only by updateQuestion; before its first call they are
        // null.
        if (isMediaStarted)
        {
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }
        finish();
    }

    /**
     * Click handler that ends play and opens ResultActivity with the score counts, the asked
     * questions and their answers, the topic and this week's winner grade.
     */
    public void resultActivity(View view)
    {
        // Stops sound, the timer and a pending move to the next question before leaving, so no
        // tick, timeout or new question comes after the result screen opens.
        feedbackHandler.removeCallbacksAndMessages(null);
        if (isMediaStarted)
        {
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }
        Intent intent = new Intent(GameEnvironmentTest.this, ResultActivity.class);
        // incorrect, total, correct and notAnswered go as ints and the two lists with matching
        // indexes. total includes the question on screen, so with 5 shown, 2 right, 1 wrong, 1
        // timeout and the current one unanswered, total is 5 while the other three sum to 4.
        intent.putExtra("incorrect", incorrect);
        intent.putExtra("total", total);
        intent.putExtra("correct", correct);
        intent.putExtra("notAnswered", notAnswered);
        intent.putExtra("questionList", question_List);
        intent.putExtra("answerList", correctAnswerList);
        intent.putExtra("message", message);
        intent.putExtra("gradeInDB",gradeInDb);
        // The result screen starts with the new-task flag, and finish removes the quiz, so going
        // back from the results does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens SaveData with the same topic in its item extra and closes this screen.
     */
    public void addToDB() {
        Intent intent = new Intent(GameEnvironmentTest.this, SaveData.class);
        intent.putExtra("item", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        CustomFontApp.getInstance().setConnectivityListener(this);
    }

    /**
     * Checks once at creation; later changes arrive through onNetworkConnectionChanged.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Only a lost connection shows a message; regaining one shows nothing. The local message hides
     * the field of the same name, so the topic is left untouched.
     */
    private void showSnack(boolean isConnected) {
        String message;
        if (!isConnected) {
            message = "Please Connect to a NetWork!";
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.relativeLayout), message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Click handler that loads questions from every menu title with a new loader. execute runs
     * onPreExecute first, which empties the shared list, so the toast shows the size right after
     * that clearing, before any new data comes in.
     */
    public void StartToPlay(View view)
    {
        String[] titles = getResources().getStringArray(R.array.menuTitles);
        QuestionLoader questionLoader = new QuestionLoader();
        questionLoader.execute(titles);
        Toasty.info(this, String.valueOf(Common.questionList.size())).show();
    }

    /**
     * Task that empties the shared list on the main thread, then attaches the title listeners;
     * only onPostExecute touches views.
     */
    @SuppressLint("StaticFieldLeak")
    private class QuestionLoader extends AsyncTask<String[], Integer, String>
    {
        /**
         * Its own reference to the set node, separate from the activity's field of the same name.
         */
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("set");

        /**
         * Adds one listener per title in the array, and every listener appends that node's
         * children to the shared Common.questionList. Firebase delivers the data later through the
         * callbacks, usually after this task has finished, and calls each one again whenever its
         * node changes, which appends those children again. Each delivery goes on to
         * onPostExecute, which starts play once questions are present.
         */
        @Override
        protected String doInBackground(String[]... strings) {
            // strings[0] is the array passed to execute, and each title becomes one child of set;
            // ten titles give ten listeners.
            for (int i = 0; i < strings[0].length; i++) {
                DatabaseReference set = databaseReference.child(strings[0][i]);
                // Each listener is stored with its location so onDestroy can remove it.
                listeners.put(set.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Question q = postSnapshot.getValue(Question.class);
                            Common.questionList.add(q);
                            Log.e("Working", String.valueOf(Common.questionList.size()));
                        }
                        onPostExecute(null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed read on any title shows its message in a long toast; the other
                        // titles still load.
                        Toasty.error(GameEnvironmentTest.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }), set);
            }
            // The onPostExecute call that follows this return usually finds the list empty and
            // does nothing, so play starts from a listener's call instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            Log.e("Post", String.valueOf(Common.questionList.size()));
            // While no questions are present the screen keeps loading; play starts only once.
            if (Common.questionList.size() > 0 && !isMediaStarted)
            {
                // The loading view is swapped for the quiz view before the first question is
                // shown.
                progressBar.setVisibility(View.INVISIBLE);
                progressLin.setVisibility(View.INVISIBLE);
                superLin.setVisibility(View.VISIBLE);
                updateQuestion();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so questions from an earlier load are
            // dropped before new ones arrive.
            if (Common.questionList.size() > 0) {
                Common.questionList.clear();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.wtf("Progress", Arrays.toString(values));
        }
    }

}
