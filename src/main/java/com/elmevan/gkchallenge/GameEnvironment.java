/*
 * Runs a timed multiple-choice quiz for one question set, named by the launching intent's "item"
 * extra. onCreate checks connectivity and starts a weekly grade read from Firebase. When
 * connected, getDataReady parses the bundled JSON asset into the shared Common.questionList and
 * calls updateQuestion. Each updateQuestion call picks a random question, restarts the 31-second
 * timer and the sound players, and installs option handlers that score the answer and schedule the
 * next call, so the quiz loops until the user submits, leaves or presses Home. resultActivity
 * hands the counters and the recorded question and answer lists to ResultActivity.
 */
package com.elmevan.gkchallenge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

/**
 * Registered with CustomFontApp in onResume, so network changes arrive at
 * onNetworkConnectionChanged while this screen is in front.
 */
public class GameEnvironment extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    LinearLayout superLin,progressLin;
    /**
     * total counts questions shown, including the one on screen. correct, incorrect and
     * notAnswered count how each question ended. value is the index of the current question in
     * Common.questionList.
     */
    int totalQuestionNumberInDB,total,correct,incorrect,value,notAnswered;
    /**
     * Set only in onCreate by checkConnection. Later network changes only show a snackbar and
     * leave this field unchanged.
     */
    boolean isConnected;
    CountDownTimer countDownTimer;
    private static ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * mediaPlayer plays the tick during a question, and rightSound and errorSound play the answer
     * result. All three are recreated on every updateQuestion call.
     */
    MediaPlayer mediaPlayer,rightSound,errorSound;
    InterstitialAd mInterstitialAd;
    TextView Counter_Indicatorr, timerTv,mute,question,optionA,optionB,optionC,optionD;
    /**
     * isMediaStarted turns true with the first question and is never reset. The release paths test
     * it because the players and timer are null before then. isNewQuestion tells whether the
     * question on screen was just added to the two lists below.
     */
    boolean ismute=false,isMediaStarted=false,isNewQuestion;
    InnerRecevier receiver;
    Handler handler=new Handler();
    ValueEventListener listener;
    Animation Qanimation,buttonLeft,buttonRight;
    /**
     * Parallel lists: entry i of correctAnswerList is the answer to entry i of question_List. Each
     * distinct question text appears once, in the order it was first shown.
     */
    ArrayList<String> question_List=new ArrayList<>();
    ArrayList<String> correctAnswerList=new ArrayList<>();
    String message;
    /**
     * Filled asynchronously by gradeInDBFun. It stays 0.0 if the read has not finished, was
     * cancelled or found no grade.
     */
    double gradeInDb;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrap the context so ViewPump can apply the custom font
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_environment);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The set name is both the key under "set" in the JSON asset and the child under the "set"
        // database node. getExtras() must not return null here, so the launcher has to supply
        // extras.
        message= getIntent().getExtras().getString("item");
        firebaseDatabase= FirebaseDatabase.getInstance();
        databaseReference=firebaseDatabase.getReference("set");

        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressBar= findViewById(R.id.spin_kit);
        superLin= findViewById(R.id.superLinear);
        progressLin= findViewById(R.id.firstLinear);

        initAds();
        // Must run before the isConnected test further down, which decides whether questions load
        // at all.
        checkConnection();
        // Starts the grade read now; its result lands later in gradeInDb through the callback.
        gradeInDBFun();

        receiver = new InnerRecevier();
        // Receives system-dialog close broadcasts so that a Home press can end the quiz. onDestroy
        // unregisters it.
        registerReceiver(receiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // updateQuestion requests this interstitial, and may show it, on every seventh question.
        mInterstitialAd= new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        question=findViewById(R.id.textView);
        optionA= findViewById(R.id.optA);
        optionB= findViewById(R.id.optB);
        optionC= findViewById(R.id.optC);
        optionD= findViewById(R.id.optD);
        timerTv=findViewById(R.id.timerTv);

        optionA.setSelected(true);
        optionB.setSelected(true);
        optionC.setSelected(true);
        optionD.setSelected(true);

        Counter_Indicatorr= findViewById(R.id.Counter_indicator);
        // Shows the set name until the first question replaces it.
        question.setText(message);


        mute=findViewById(R.id.muteButton);

        // Without a connection nothing loads and the progress views stay up. The snackbar's retry
        // action recreates the activity to test again.
        if (isConnected){
            getDataReady();
        }


        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is applied at once to whichever players exist. The tick player,
                // released after an answer, comes last: it throws IllegalStateException, which is
                // ignored because the next question applies the mute again.
                ismute= !ismute;
                try {
                    if (ismute){
                        mute.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
                        if (rightSound!=null) {
                            rightSound.setVolume(0, 0);
                        }
                        if (errorSound!=null) {
                            errorSound.setVolume(0, 0);
                        }
                        if (mediaPlayer!=null) {
                            mediaPlayer.setVolume(0, 0);
                        }
                    }else {
                        mute.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
                        if (rightSound!=null) {
                            rightSound.setVolume(1, 1);
                        }
                        if (errorSound!=null){
                            errorSound.setVolume(1,1);
                        }
                        if (mediaPlayer!=null) {
                            mediaPlayer.setVolume(1, 1);
                        }
                    }

                }catch (IllegalStateException illegalStateException){

                }

            }
        });

    }

    private void getDataReady() {
        // Common.questionList lives outside this activity, so it is emptied first. Otherwise
        // questions from an earlier set would mix with this one.
        if (Common.questionList.size()>0)
            Common.questionList.clear();
        getResources().getStringArray(R.array.menuTitles);

        try {
            // Expected layout: a "set" object whose keys are set names, each mapping to an array
            // of objects with question, answer and optionA to optionD strings. A missing key or
            // field throws JSONException, which is logged below and leaves the progress views
            // showing.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONObject set = obj.getJSONObject("set");
            JSONArray m_jArry = set.getJSONArray(message);
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String inside_question = jo_inside.getString("question");
                String inside_answer = jo_inside.getString("answer");
                String inside_optionA = jo_inside.getString("optionA");
                String inside_optionB = jo_inside.getString("optionB");
                String inside_optionC = jo_inside.getString("optionC");
                String inside_optionD = jo_inside.getString("optionD");

                // Add the question to the shared list
                Question question = new Question(inside_optionA, inside_optionB, inside_optionC, inside_optionD,inside_answer, inside_question);
                Common.questionList.add(question);
            }
            // Swaps the loading views for the quiz views before the first question is drawn.
            progressBar.setVisibility(View.INVISIBLE);
            progressLin.setVisibility(View.INVISIBLE);
            superLin.setVisibility(View.VISIBLE);
            Log.wtf("Total",String.valueOf(Common.questionList.size()));
            updateQuestion();

        }
        catch (JSONException e) {

            e.printStackTrace();
            Log.wtf("Exception","Here");
        }
    }

    /**
     * Reads the whole data.json asset into a buffer sized by available() and decodes it as UTF-8.
     * Returns null when opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("data.json");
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

    private void initAds() {
        AdView mAdView = findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Shows one question and arms everything for it. It is re-entered from the timer's onFinish
     * and from each answer's delayed runnable, so it resets all per-question state each time: it
     * enables the options, restarts the timer, replaces the players and replaces the listeners. An
     * IndexOutOfBoundsException, for example from an empty list, is caught at the end.
     */
    private void updateQuestion() {
        try {

            optionA.setEnabled(true);
            optionB.setEnabled(true);
            optionC.setEnabled(true);
            optionD.setEnabled(true);

            isMediaStarted = true;
            // The timer is built once and reused. Calling start() on the existing timer begins a
            // fresh 31-second count.
            if (countDownTimer==null) {
                countDownTimer = new CountDownTimer(31000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left in Bengali digits, with one replaceAll per
                        // digit. The replacement characters are not ASCII digits, so the order of
                        // the calls does not matter. Example: 12,400 ms left gives "12", shown as
                        // "১২".
                        timerTv.setText(String.valueOf(millisUntilFinished / 1000).replaceAll("0", "০").replaceAll("1", "১")
                                .replaceAll("2", "২").replaceAll("3", "৩").replaceAll("4", "৪").replaceAll("5", "৫")
                                .replaceAll("6", "৬").replaceAll("7", "৭").replaceAll("8", "৮").replaceAll("9", "৯"));
                        // The display turns red once under 10 seconds are left and is black before
                        // that.
                        if (millisUntilFinished / 1000 <= 9) {

                            timerTv.setTextColor(Color.RED);
                        } else {
                            timerTv.setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Time ran out. The question counts as not answered, correct and incorrect
                        // stay, and the timer is restarted inside updateQuestion.
                        notAnswered++;
                        updateQuestion();

                    }
                };
            }
            countDownTimer.start();

            // Picks a random index in [0, size), with replacement, so a question can come up
            // again. With an empty list the index is 0 and get(0) below throws, which the catch at
            // the end handles.
            // Current question index. The option click handlers read it later to check the answer.
            value = (int) (Common.questionList.size() * Math.random());
            // The answer handlers release the tick player, so each question needs new players. The
            // old ones are released before being replaced.
            if (mediaPlayer==null) {
                mediaPlayer = MediaPlayer.create(this, R.raw.tictic);
                rightSound = MediaPlayer.create(this, R.raw.correct);
                errorSound =MediaPlayer.create(this,R.raw.incorrect);
            }else {
                mediaPlayer.release();
                rightSound.release();
                errorSound.release();
                mediaPlayer=MediaPlayer.create(this,R.raw.tictic);
                rightSound=MediaPlayer.create(this,R.raw.correct);
                errorSound=MediaPlayer.create(this,R.raw.incorrect);
            }
            // New players start at full volume, so the current mute setting is applied to them
            // again.
            if (ismute){
                mediaPlayer.setVolume(0,0);
                rightSound.setVolume(0,0);
                errorSound.setVolume(0,0);
            }
            // Entry animations are attached 3 seconds later. onDestroy removes pending runnables
            // from this handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Qanimation= AnimationUtils.loadAnimation(getBaseContext(), R.anim.question_animation);
                        buttonLeft=AnimationUtils.loadAnimation(getBaseContext(),R.anim.button_animation1);
                        buttonRight=AnimationUtils.loadAnimation(getBaseContext(),R.anim.button_animation2);

                        question.setAnimation(Qanimation);
                        optionA.setAnimation(buttonLeft);
                        optionB.setAnimation(buttonRight);
                        optionC.setAnimation(buttonLeft);
                        optionD.setAnimation(buttonRight);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            },3000);
            mediaPlayer.start();
            // Written before total is incremented, so it shows correct answers over questions
            // already finished. Example: with 2 right out of 3 finished, the fourth question shows
            // "2:3" in Bengali digits, and then total becomes 4.
            Counter_Indicatorr.setText((correct + ":" + total).replaceAll("0", "০").replaceAll("1", "১").replaceAll("2", "২").
                    replaceAll("3", "৩").replaceAll("4", "৪").replaceAll("5", "৫").replaceAll("6", "৬").replaceAll("7", "৭")
                    .replaceAll("8", "৮").replaceAll("9", "৯"));
            // Every seventh question shown (total 7, 14, 21 and so on) requests an interstitial.
            // Loading is asynchronous, so show() runs only if an ad is already loaded at that
            // moment, such as one from an earlier request.
            if (++total%7==0){
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            }
            question.setText(Common.questionList.get(value).getQuestion());
            optionA.setText(Common.questionList.get(value).getOptionA());
            optionB.setText(Common.questionList.get(value).getOptionB());
            optionC.setText(Common.questionList.get(value).getOptionC());
            optionD.setText(Common.questionList.get(value).getOptionD());

            // value can repeat, so a question already recorded is not added again. This keeps each
            // text once in both lists.
            isNewQuestion=!question_List.contains(Common.questionList.get(value).getQuestion());
            if (isNewQuestion){
                question_List.add(Common.questionList.get(value).getQuestion());
                correctAnswerList.add(Common.questionList.get(value).getAnswer());
            }

            // All four listeners are replaced on every question. They read the value field at
            // click time, which still holds this question's index because the next updateQuestion
            // runs only after the delay below.
            optionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling all four options first stops a second tap from scoring the same
                    // question twice.
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);

                    // Cancelling the timer stops onFinish from also counting this question as not
                    // answered. The tick player is released here, and the next updateQuestion
                    // replaces it.
                    countDownTimer.cancel();
                    mediaPlayer.release();
                    // Compares the option's shown text with the answer string. The answer must
                    // match one option's text exactly for any tap to count as correct.
                    if (optionA.getText().equals(Common.questionList.get(value).getAnswer())){
                        rightSound.start();
                        ++correct;

                        optionA.setBackgroundResource(R.drawable.correctone);

                        // On a right answer only this option was recolored, so only it is reset
                        // after 1.5 seconds, and then the next question follows.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        },1500);
                    }
                    else
                    {
                        incorrect++;
                        errorSound.start();
                        optionA.setBackgroundResource(R.drawable.wrongone);
                        // Marks the right option among the other three, testing them in order. If
                        // the answer matches none of them, only the wrong mark shows.
                        if (optionB.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionB.setBackgroundResource(R.drawable.correctone);
                        }else if (optionC.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionC.setBackgroundResource(R.drawable.correctone);
                        }
                        else if (optionD.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionD.setBackgroundResource(R.drawable.correctone);
                        }

                        // A wrong answer stays on screen longer, 2 seconds, and two marks may be
                        // set, so all four backgrounds are reset.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionA.setBackgroundResource(R.drawable.textviewbg);
                                optionB.setBackgroundResource(R.drawable.textviewbg);
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        },2000);


                    }

                }
            });
            // Options B, C and D repeat option A's flow. Only the order of the first calls and the
            // set of other options tested for the right answer differ.
            optionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownTimer.cancel();
                    mediaPlayer.release();
                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);
                    optionD.setEnabled(false);
                    if (optionB.getText().equals(Common.questionList.get(value).getAnswer())){
                        rightSound.start();
                        ++correct;

                        optionB.setBackgroundResource(R.drawable.correctone);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionB.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        },1500);
                    }
                    else
                    {
                        incorrect++;
                        errorSound.start();

                        optionB.setBackgroundResource(R.drawable.wrongone);

                        if (optionA.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionA.setBackgroundResource(R.drawable.correctone);
                        }else if (optionC.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionC.setBackgroundResource(R.drawable.correctone);
                        }
                        else if (optionD.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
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
                        },2000);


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

                    if (optionC.getText().equals(Common.questionList.get(value).getAnswer())){
                        rightSound.start();
                        ++correct;


                        optionC.setBackgroundResource(R.drawable.correctone);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionC.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        },1500);
                    }
                    else
                    {
                        incorrect++;
                        errorSound.start();
                        optionC.setBackgroundResource(R.drawable.wrongone);
                        if (optionB.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionB.setBackgroundResource(R.drawable.correctone);
                        }else if (optionA.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionA.setBackgroundResource(R.drawable.correctone);
                        }
                        else if (optionD.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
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
                        },2000);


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
                    if (optionD.getText().equals(Common.questionList.get(value).getAnswer())){
                        rightSound.start();
                        ++correct;

                        optionD.setBackgroundResource(R.drawable.correctone);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionD.setBackgroundResource(R.drawable.textviewbg);
                                updateQuestion();
                            }
                        },1500);
                    }
                    else
                    {
                        incorrect++;
                        errorSound.start();
                        optionD.setBackgroundResource(R.drawable.wrongone);
                        if (optionB.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionB.setBackgroundResource(R.drawable.correctone);
                        }else if (optionC.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
                            optionC.setBackgroundResource(R.drawable.correctone);
                        }
                        else if (optionA.getText().equals(Common.questionList.get(value).getAnswer()))
                        {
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
                        },2000);


                    }
                    mediaPlayer.release();
                }
            });

        }catch (IndexOutOfBoundsException indexOutOfBoundsException){
            // Shows an error toast. recreate() then restarts the activity, which runs onDestroy
            // and then onCreate with the same intent, so the set is loaded again.
            Toasty.error(GameEnvironment.this,"বিশেষ কারণবশত কুইজ অবিরত রাখা সম্ভব হচ্ছেনা । আবার চেষ্টা করুন ।",Toast.LENGTH_LONG).show();
            recreate();
        }


    }

    /**
     * Loads the set from the database instead of the asset. It clears the shared list, then keeps
     * a listener on set/<message>. Each snapshot that exists has every child mapped to Question
     * and appended, the list shuffled and a question shown. The listener is kept in the listener
     * field so that onBackPressed can detach it.
     */
    private void childCount() {
        if (Common.questionList.size() > 0)
            Common.questionList.clear();

        if (isConnected){
            listener=databaseReference.child(message).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()){
                        // Equals the number of children in the snapshot, counted before any of
                        // them is mapped.
                        totalQuestionNumberInDB=(int) dataSnapshot.getChildrenCount();
                        for (DataSnapshot questionSnapshot : dataSnapshot.getChildren()) {
                            Question question = questionSnapshot.getValue(Question.class);
                            Common.questionList.add(question);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        progressLin.setVisibility(View.INVISIBLE);
                        superLin.setVisibility(View.VISIBLE);

                        // A question is shown only if at least one child was added. A read error
                        // goes to onCancelled, which shows the database message in a toast.
                        if (Common.questionList.size()>0) {
                                Collections.shuffle(Common.questionList);
                                updateQuestion();
                            }
                        }

                    }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toasty.error(GameEnvironment.this,error.getMessage(),Toast.LENGTH_LONG).show();
                }
            });
        }

    }



    /**
     * Ends the quiz and opens ResultActivity. The view argument is never read, which lets
     * onBackPressed call this with null.
     */
    public void resultActivity(View view) {
        // Releasing the players and cancelling the timer here means no tick, result sound or
        // onFinish runs after the screen closes.
        if (isMediaStarted){
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }
        // Drops the question on screen and its answer together, so the two lists stay aligned,
        // when showing it recorded them. A repeated question was recorded when first asked.
        if (isNewQuestion){
            question_List.remove(question_List.size()-1);
            correctAnswerList.remove(correctAnswerList.size()-1);
        }

        // Extras: the counters as ints, the two lists as serializable ArrayList extras, the set
        // name, and the weekly grade as a double, which is 0.0 if the read has not completed.
        Intent intent=new Intent(this,ResultActivity.class);

        intent.putExtra("incorrect",incorrect);
        intent.putExtra("total",total);
        intent.putExtra("correct",correct);
        intent.putExtra("notAnswered",notAnswered);
        intent.putExtra("questionList",question_List);
        intent.putExtra("answerList",correctAnswerList);
        intent.putExtra("message",message);
        intent.putExtra("gradeInDB",gradeInDb);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        // During a quiz, a non-cancelable dialog forces a choice. Submit goes to resultActivity.
        // Leave stops the sounds and the timer and closes without results. Before the first
        // question the activity just closes, first detaching the database listener if childCount
        // attached one.
        if (isMediaStarted){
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
                if (isMediaStarted){
                    mediaPlayer.release();
                    errorSound.release();
                    rightSound.release();
                    countDownTimer.cancel();
                }
                finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog=builder.create();
        dialog.show();
        }
        else {
            if (databaseReference != null && listener != null) {
                databaseReference.child(message).removeEventListener(listener);
            }
            finish();
        }
    }

    /**
     * Watches for the Home key. On a system-dialog close broadcast whose "reason" extra is
     * "homekey", an active quiz is stopped and closed without results. Before the first question
     * nothing happens, and a null reason is ignored.
     */
    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e("Test","Testing");
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if ( reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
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



        /**
         * Opens SaveData for the same set and closes this screen.
         */
        public void addToDB(){

        Intent intent=new Intent(this,SaveData.class);
        intent.putExtra("item",message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the target of connectivity callbacks each time it comes to the
        // front.
        CustomFontApp.getInstance().setConnectivityListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver, a pending next question, the timer and the players end with this screen,
        // also when it is recreated.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        if (isMediaStarted){
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }
    }
    private void checkConnection() {
        // Reads the connection state once. A missing connection shows the retry snackbar.
        isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }
    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        // Only a lost connection is reported; a regained connection shows nothing.
        if (!isConnected) {
            Snackbar snackbar =Snackbar
                    .make(findViewById(R.id.relativeLayout), "ইন্টারনেট সংযোগ দিন!", Snackbar.LENGTH_LONG);
            snackbar.setAction("আবার চেষ্টা করুন", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // recreate runs onCreate again, which checks connectivity again and loads
                    // questions if connected.
                    recreate();
                }
            });

            snackbar.show();
        }

    }



    /**
     * Reads the grade stored under Records/<week of year>/winner once and keeps it in gradeInDb.
     * Example: in week 23 the path is Records/23/winner, and a grade of 7.5 there sets gradeInDb
     * to 7.5.
     */
    private void gradeInDBFun(){
        final Calendar calendar=Calendar.getInstance();
        // The week number comes from the default Calendar, so its week rules follow the device
        // locale.
        int weekNumber=calendar.get(Calendar.WEEK_OF_YEAR);
        FirebaseDatabase firebaseDatabase= FirebaseDatabase.getInstance();


        DatabaseReference gradeInDB=firebaseDatabase.getReference("Records").child(String.valueOf(weekNumber));
        gradeInDB.child("winner").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A node with children reads as a map, so the cast below holds. A missing node or
                // a leaf value leaves gradeInDb unchanged.
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount()>0){
                    Map<String,Object> map=(Map<String,Object>) dataSnapshot.getValue();
                    if (map.get("grade")!=null){
                        // Converting with toString and then parsing accepts a grade stored either
                        // as a number or as numeric text. Non-numeric text would throw
                        // NumberFormatException.
                        gradeInDb=Double.parseDouble(map.get("grade").toString());
                        Log.i("GradeInDb",String.valueOf(gradeInDb));

                    }

                }

            }

            // Read errors are ignored, so gradeInDb keeps its default.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
