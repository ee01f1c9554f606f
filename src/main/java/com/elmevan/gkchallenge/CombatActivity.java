/*
 * Runs one player's side of a two-player, twenty-question quiz duel whose shared state lives under
 * gameRooms/<host>vs<guest> in the Firebase Realtime Database. The host reads every category's
 * questions, uploads twenty random ones to the room and sets isUploaded, while the guest waits on
 * that flag; both then load the room's set and step through it with updateQuestion, which is
 * driven again by each answer or each timeout of a 31-second timer. At every step a player
 * publishes its score as "correct:answered" and its answer road map, and it watches the opponent's
 * score live. After the last question each side raises its own done flag and waits for the
 * other's, and then showResult compares the correct counts. Every database listener is kept in a
 * map so that onDestroy can detach it.
 */
package com.elmevan.gkchallenge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one player's quiz views, answer counters, sound players and database listeners. Whether it
 * plays the host or the guest side is decided in onCreate from the signed-in user and the host and
 * guest ids in the intent.
 */
public class CombatActivity extends AppCompatActivity {

    TextView question;
    TextView optionA;
    TextView optionB;
    TextView optionC;
    TextView optionD;
    /**
     * Shows the opponent's latest "correct:answered" score in Bengali digits. showResult reads
     * this text back to decide the winner, and the activity keeps no other copy of the opponent's
     * score.
     */
    TextView opPoint;
    String questionStr;
    String optAString;
    String optBString;
    String optCString;
    String optDString;
    View superLin;
    View parentLayout;
    TextView timerTv;
    /**
     * Shows this player's own score as correct:answered in Bengali digits; updateQuestion
     * refreshes it.
     */
    TextView Counter_Indicatorr;
    View progressLin;
    /**
     * Counts the calls to updateQuestion. value is set to total minus one after each increment, so
     * total minus one is both the index of the question on screen and the number of questions
     * already finished.
     */
    int total;
    /**
     * Created on the first question and started again for each later one; its onFinish moves on as
     * a timeout.
     */
    CountDownTimer countDownTimer;
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Answer text of the question on screen. A choice counts as right when its text equals this
     * string.
     */
    String answerString;
    FirebaseUser user;
    /**
     * Right answers so far. It becomes the first half of the published score and is compared in
     * showResult.
     */
    int correct;
    int notAnswered;
    /**
     * Raised on a wrong pick but never published; a timeout adds to neither this count nor
     * correct.
     */
    int incorrect;
    Animation Qanimation;
    Animation buttonLeft;
    Animation buttonRight;
    ProgressBar progressBar;
    String guest_user;
    String host_user;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Index into Common.questionList of the question on screen, from 0 to 19; the value 20 means
     * the quiz is over, which onStop and onStart check before they pause or resume.
     */
    int value;
    int tempValue=0;
    /**
     * Applied both when the button toggles it and to the three new players that each question
     * creates.
     */
    boolean ismute = false;
    TextView mute;
    /**
     * Non-cancellable dialog shown after the last question while the opponent is still playing;
     * only the done-flag listeners change its text or dismiss it.
     */
    ProgressDialog waitingPD;
    double gradeInDb;
    /**
     * mediaPlayer plays the tick during a question, and rightSound and errorSound give answer
     * feedback. updateQuestion creates all three again for every question.
     */
    MediaPlayer mediaPlayer, rightSound, errorSound;
    /**
     * Distinct question texts in the order shown, with each one's answer at the same index in
     * correctAnswerList.
     */
    ArrayList<String> question_List = new ArrayList<>();
    ArrayList<String> correctAnswerList = new ArrayList<>();
    Boolean isMediaStarted = false;
    /**
     * This player's road map: one digit per answered question, 1 for right and 0 for wrong,
     * separated by single spaces. A timed-out question adds no digit.
     */
    String resultString="";
    /**
     * Latest road maps of both players, kept current by getRoadMap's listeners and handed to
     * StatFragment. Being static, they are shared by every instance of this activity.
     */
    static String hostRoadMap;
    static String guestRoadMap;
    InterstitialAd mInterstitialAd;
    /**
     * True only when the signed-in user's id equals the host extra; every other case runs the
     * guest path.
     */
    boolean isHost;
    /**
     * Set by the host's first onStart, once it has cleared the room.
     */
    boolean isRoomCleared;
    /**
     * The listener getQuestions attached to each category, kept so that it can be removed.
     */
    Map<String, ValueEventListener> categoryListeners = new HashMap<>();
    /**
     * The listener attached to each child of the room, by child name, kept so that it can be
     * removed.
     */
    Map<String, ValueEventListener> roomListeners = new HashMap<>();
    /**
     * Runs the move to the next question after an answer's feedback.
     */
    Handler handler = new Handler();

    Map<String, String> map;

    /**
     * Wraps the base context with ViewPump before anything else uses it, so that view inflation in
     * this activity goes through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combat);
        // Hides the status bar while the quiz runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The caller must pass both the "host" and "guest" user ids. Every room path is built as
        // host + "vs" + guest, so both players need the same pair to meet in one room.
        Bundle bundle = getIntent().getExtras();

        guest_user = bundle.getString("guest");
        host_user = bundle.getString("host");

        Log.e("Guest", guest_user);
        Log.e("host", host_user);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        waitingPD  = new ProgressDialog(CombatActivity.this);
        waitingPD.setCanceledOnTouchOutside(false);
        waitingPD.setCancelable(false);

        question = findViewById(R.id.textView);
        optionA = findViewById(R.id.optA);
        optionB = findViewById(R.id.optB);
        optionC = findViewById(R.id.optC);
        optionD = findViewById(R.id.optD);
        timerTv = findViewById(R.id.timerTv);
        parentLayout = findViewById(R.id.relativeLayout);
        // progressLin fills the screen while questions load and superLin holds the quiz;
        // readyQuestionsForCombat swaps them once the set is complete.
        superLin= findViewById(R.id.superLinear);
        progressLin = findViewById(R.id.progressLin);


        progressBar = findViewById(R.id.progress);
        opPoint = findViewById(R.id.opPoint);

        optionA.setSelected(true);
        optionB.setSelected(true);
        optionC.setSelected(true);
        optionD.setSelected(true);
        Counter_Indicatorr = findViewById(R.id.Counter_indicator);




        mute = findViewById(R.id.muteButton);


        // The interstitial is loaded once here. It is shown, if loading has finished by then,
        // after the last question and again from either result button.
        mInterstitialAd=new InterstitialAd(CombatActivity.this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The banner ad is loaded on its own, with a separate request.
        AdView adView = findViewById(R.id.adsView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        // Toggles mute and applies it to whichever players exist at the moment. The players are
        // released after use and replaced for each question, so the null checks skip players that
        // were never created, and the catch ignores an IllegalStateException from a player in an
        // unusable state.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismute = !ismute;

                try {
                    if (ismute) {

                        mute.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
                        if (rightSound != null) rightSound.setVolume(0, 0);
                        if (errorSound != null) errorSound.setVolume(0, 0);
                        if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);

                    }
                    else {
                        mute.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
                        if (rightSound != null) rightSound.setVolume(1, 1);
                        if (errorSound != null) errorSound.setVolume(1, 1);
                        if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
                    }
                }catch (IllegalStateException e){}
            }
        });



        // With no signed-in user nothing is loaded, no listener is attached and no question is
        // ever shown.
        if ( user != null ) {

            // A user who matches neither id leaves isHost false and falls into the guest branch,
            // which then replaces guest_user with that user's id.
            if ( guest_user.equals(user.getUid())  ) {
                isHost = false;
            }else if ( host_user.equals(user.getUid()) ){
                isHost = true;
                host_user = user.getUid();
                Log.wtf("Host", ""+user.getUid());
            }

            // Host path: follow both road maps, show the guest's score live, then start loading
            // every category. The upload that follows those loads is what starts the quiz for both
            // players.
            if ( isHost ) {

                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference();

                // Called on both sides before any road map is written, so the static fields follow
                // every later write.
                getRoadMap();


                // The guest's updateQuestion rewrites guestPoint before each of its questions and
                // once more at the end, so this text tracks the guest's progress.
                roomListeners.put("guestPoint", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestPoint").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        String data = dataSnapshot.getValue(String.class);
                        if ( data != null ) {
                            // show the opponent's score in Bengali digits
                            // The colon of a "correct:answered" score passes through unchanged,
                            // e.g. "7:12" becomes "৭:১২". showResult reverses this mapping.
                            String opData = data.replaceAll("0" , "০")
                                    .replaceAll("1" , "১")
                                    .replaceAll("2" , "২")
                                    .replaceAll("3" , "৩")
                                    .replaceAll("4" , "৪")
                                    .replaceAll("5" , "৫")
                                    .replaceAll("6" , "৬")
                                    .replaceAll("7" , "৭")
                                    .replaceAll("8" , "৮")
                                    .replaceAll("9" , "৯");

                            opPoint.setText(opData);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));


            Log.wtf("Called", "true");

                // Each title in menuTitles names a category node under "set". One listener per
                // category feeds the shared Common.questionList.
                String[] menuItems = getResources().getStringArray(R.array.menuTitles);

                for( String title : menuItems ) {
                    getQuestions(title);
                    Log.e("Working", "" + 0);
                }

            }
            else {

                    // Guest path: show the host's score live and wait for the host's isUploaded
                    // flag before loading the room's question set.
                    guest_user = mAuth.getCurrentUser().getUid();

                Log.e("not Host", "true");



                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference();

                getRoadMap();

                roomListeners.put("hostPoint", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostPoint").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String data = dataSnapshot.getValue(String.class);
                        if ( data != null ) {
                            String opData = data.replaceAll("0" ,"০")
                                    .replaceAll("1" ,"১")
                                    .replaceAll("2" ,"২")
                                    .replaceAll("3" ,"৩")
                                    .replaceAll("4" ,"৪")
                                    .replaceAll("5" ,"৫")
                                    .replaceAll("6" ,"৬")
                                    .replaceAll("7" ,"৭")
                                    .replaceAll("8" ,"৮")
                                    .replaceAll("9" ,"৯");
                            opPoint.setText(  opData );
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));


                // The host's uploadToDb writes "True" here once the last of the twenty room
                // questions is stored, and the guest then loads the set. The listener stays
                // attached, so each later "True" calls readyQuestionsForCombat again.
                roomListeners.put("isUploaded", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("isUploaded").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String isUploaded = dataSnapshot.getValue(String.class);
                        Log.e("parent", host_user+"vs"+guest_user);
                        Log.wtf("isUploaded", isUploaded);
                        if ( isUploaded != null ) {
                            if ( isUploaded.equals("True") ) {
                                readyQuestionsForCombat();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));
            }
        }

    }

    /**
     * Guest side of the finish: waits for the host's "hostDone" flag, then closes the waiting
     * dialog and shows the result. The listener stays attached until onDestroy, so every later
     * change to the flag is handled again.
     */
    private void isHostDone() {

        roomListeners.put("hostDone", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostDone").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing node means the host has not finished yet. Any value other than "True"
                // only refreshes the waiting text.
                if (dataSnapshot.exists()) {
                    String value = dataSnapshot.getValue().toString();
                    if (value != null) {
                        if (value.equals("True")) {

                            if (waitingPD != null) {
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {

                                                waitingPD.setMessage("ফলাফল প্রস্তুত হচ্ছে...");
                                            }
                                        },
                                        1000);
                            }

                            if (waitingPD != null) waitingPD.dismiss();

                            // The host sets hostPoint to its final score before it raises
                            // hostDone.
                            showResult();
                        } else {
                            waitingPD.setMessage("প্রতিপক্ষের কুইজ এখনো শেষ হয়নি\nঅপেক্ষা করুন...");
                        }
                    } else {
                        waitingPD.setMessage("প্রতিপক্ষের কুইজ এখনো শেষ হয়নি\nঅপেক্ষা করুন...");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));

    }

    /**
     * Decides win or loss from the opponent's score text and offers two ways to go on. Only a
     * strictly higher correct count wins, so a tie shows the losing message. The dialog cannot be
     * cancelled, so the player has to pick a button.
     */
    private void showResult() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CombatActivity.this);
        AlertDialog resultDialog = builder.create();
        resultDialog.setTitle("খেলা শেষ!!");
        resultDialog.setCancelable(false);
        String oppPoint = opPoint.getText().toString();

        String forChecking = oppPoint.replaceAll("০", "0")
                .replaceAll("১", "1")
                .replaceAll("২", "2")
                .replaceAll("৩", "3")
                .replaceAll("৪", "4")
                .replaceAll("৫", "5")
                .replaceAll("৬", "6")
                .replaceAll("৭", "7")
                .replaceAll("৮", "8")
                .replaceAll("৯", "9");

        // Keeps only the correct count before the colon. For example, "১২:২০" maps back to "12:20"
        // and then becomes "12".
        oppPoint = forChecking.substring(0,  forChecking.indexOf(":"));

        // A tie, such as 12 against 12, takes the else branch.
        if ( correct > Integer.parseInt(oppPoint) ){
            resultDialog.setMessage("আপনি জিতেছেন!!!");

        }
        else {
            resultDialog.setMessage("আপনি হেরেছেন");
        }
        resultDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ফলাফল",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The stats fragment replaces the whole quiz layout whether or not an ad
                        // was ready.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                        // StatFragment receives the road maps as the static fields hold them at
                        // the moment the button is pressed.
                        StatFragment statFragment = new StatFragment(isHost, hostRoadMap, guestRoadMap);

                        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout, statFragment).commit();
                    }
                });

        resultDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "ফিরে যান",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        Intent back = new Intent(CombatActivity.this, One2OneCombat.class);
                        // CLEAR_TOP brings an existing One2OneCombat in the task back to the front
                        // and finishes the activities above it, this one included.
                        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(back);
                    }
                });

        // The slide animation is set on the dialog window's attributes before show, so it applies
        // when the dialog appears.
        if (resultDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = resultDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.SlidingDialogAnimation;
        }
        // show can throw BadTokenException if the activity's window is no longer valid when the
        // flag arrives; the result is then simply not shown.
        try {
            resultDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }

    /**
     * Host side of the finish, mirroring isHostDone on the guestDone flag. The guest writes its
     * final guestPoint before raising guestDone, so by the time a "True" value dismisses the
     * waiting dialog, the final score has been written.
     */
    private void isGuestDone() {


        roomListeners.put("guestDone", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestDone").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // A missing node means the guest is still playing; the listener fires again when
                // the guest writes the flag.
                if (dataSnapshot.exists()) {
                    String value = dataSnapshot.getValue().toString();
                    if (value != null) {
                        if (value.equals("True")) {

                            if (waitingPD != null) {
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {

                                                waitingPD.setMessage("ফলাফল প্রস্তুত হচ্ছে...");
                                            }
                                        },
                                        1000);
                            }
                            if ( waitingPD != null )
                            waitingPD.dismiss();

                            showResult();
                        } else {
                            waitingPD.setMessage("প্রতিপক্ষের কুইজ এখনো শেষ হয়নি\nঅপেক্ষা করুন...");
                        }
                    } else {
                        waitingPD.setMessage("প্রতিপক্ষের কুইজ এখনো শেষ হয়নি\nঅপেক্ষা করুন...");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));

    }



    /**
     * Replaces Common.questionList with the room's question set and starts the quiz once exactly
     * twenty questions are in. The clear matters most for the host, whose list still holds every
     * category's questions at this point. Both players read the same node, so they get the same
     * questions in the same order.
     */
    private void readyQuestionsForCombat() {


        if ( Common.questionList.size() > 0 ) {
            Common.questionList.clear();
            Log.i("List", "Cleared");
        }

        // The listener stays attached until onDestroy, so any later change to the room's set runs
        // this callback again.
        roomListeners.put("set", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("set").addValueEventListener(new ValueEventListener() {
             @Override
              public void onDataChange(DataSnapshot dataSnapshot) {
                 for (DataSnapshot child : dataSnapshot.getChildren()) {
                     // The size check runs before each add, so adding stops once the list holds
                     // twenty-one. The set written by uploadToDb has exactly twenty children.
                     if ( Common.questionList.size() <= 20 ) {
                         String question = (String) child.child("question").getValue();
                         String optA = (String) child.child("optionA").getValue();
                         String optB = (String) child.child("optionB").getValue();
                         String optC = (String) child.child("optionC").getValue();
                         String optD = (String) child.child("optionD").getValue();
                         String answer = (String) child.child("answer").getValue();

                         Question question1 = new Question(
                                optA,
                                optB,
                                 optC,
                                 optD,
                                 answer,
                                 question
                        );

                         Common.questionList.add(question1);

                     }
                 }

                 // A snapshot holding any other number of questions leaves the progress view up
                 // and starts nothing.
                 if ( Common.questionList.size() == 20 ) {

                     progressLin.setVisibility(View.INVISIBLE);
                     progressBar.clearFocus();
                     superLin.setVisibility(View.VISIBLE);

                     // This first call shows question 0 and starts the timer.
                     updateQuestion();



                 }

              }

             @Override
             public void onCancelled(DatabaseError databaseError) {
              }
         }));

    }


    /**
     * Moves on to the next question, or finishes after the twentieth, and publishes the score and
     * road map first in both cases. It is called from readyQuestionsForCombat, from the delayed
     * feedback after each answer, and from the timer's onFinish. Trace: the first call sets total
     * to 1 and value to 0 and writes "0:0"; the call after question 19 sets value to 20 and takes
     * the finishing branch.
     */
    public void updateQuestion() {

        try {
            // Each click disables all four options to block a second answer, so they are enabled
            // again here.
            optionA.setEnabled(true);
            optionB.setEnabled(true);
            optionC.setEnabled(true);
            optionD.setEnabled(true);


            // total is incremented before use, so value runs from 0 to 19 for the questions and
            // reaches 20 only on the finishing call.
            total += 1;
            value = total - 1;


            // all 20 questions have been shown
            if ( value == 20 ) {

                // Here total minus one is 20, so the final score always has 20 as its answered
                // count, for example "14:20".
                if ( isHost ) {
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostPoint").setValue(correct+":"+(total-1));
                    if ( resultString !=null )
                        databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostRoadMap").setValue(resultString);
                }else {
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestPoint").setValue(correct+":"+(total-1));
                    if ( resultString !=null)
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestRoadMap").setValue(resultString);
                }


                // The same final score goes to the player's own counter in Bengali digits, so
                // "14:20" shows as "১৪:২০".
                String tempData = correct+":"+(total-1);

                tempData = tempData.replaceAll("0" , "০")
                        .replaceAll("1" , "১")
                        .replaceAll("2" , "২")
                        .replaceAll("3" , "৩")
                        .replaceAll("4" , "৪")
                        .replaceAll("5" , "৫")
                        .replaceAll("6" , "৬")
                        .replaceAll("7" , "৭")
                        .replaceAll("8" , "৮")
                        .replaceAll("9" , "৯");


                Counter_Indicatorr.setText(
                        tempData );

                waitingPD.show();
                waitingPD.setMessage("প্রতিপক্ষের কুইজ এখনো শেষ হয়নি\nঅনুগ্রহপূর্বক অপেক্ষা করুন...");

                // The ad is shown only if it finished loading at some point after onCreate.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }


                // Each side raises its own flag and then listens for the other's. A value listener
                // fires at once with the current data, so whichever player finishes second sees
                // the other's "True" immediately, while the first one waits.
                if ( isHost ) {
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostDone").setValue("True");

                    isGuestDone();
                }
                else {
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestDone").setValue("True");

                    isHostDone();
                }
            }
            else {

                // Set on the first question. It gates pausing and resuming the tick player and
                // timer in onStop and onStart, and releasing the players in onDestroy and
                // onBackPressed, which all assume the players and timer exist.
                isMediaStarted = true;

                // Publishing before each question gives the opponent a live score. At the first
                // question this writes "0:0"; after three answers with two right it writes "2:3".
                if ( isHost ) {
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostPoint").setValue(correct+":"+(total-1));
                    if ( resultString !=null)
                        databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostRoadMap").setValue(resultString);

                }else {
                    databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestPoint").setValue(correct+":"+(total-1));
                    if ( resultString !=null)
                        databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestRoadMap").setValue(resultString);
                }


                // A single timer serves every question: 31 seconds with one tick per second,
                // showing the whole seconds that remain.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(31 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            String tempData = String.valueOf(millisUntilFinished / 1000);
                            tempData = tempData.replaceAll("0" , "০")
                                    .replaceAll("1" , "১")
                                    .replaceAll("2" , "২")
                                    .replaceAll("3" , "৩")
                                    .replaceAll("4" , "৪")
                                    .replaceAll("5" , "৫")
                                    .replaceAll("6" , "৬")
                                    .replaceAll("7" , "৭")
                                    .replaceAll("8" , "৮")
                                    .replaceAll("9" , "৯");


                            timerTv.setText(
                                     tempData );

                            // Turns red from 9 seconds left: 10 stays black and 9 turns red.
                            if ( millisUntilFinished / 1000 <= 9 ) {
                                timerTv.setTextColor(Color.RED);
                            }
                            else {
                                timerTv.setTextColor(Color.BLACK);
                            }


                        }

                        @Override
                        public void onFinish() {
                            // A timeout moves on without an answer. Neither correct nor incorrect
                            // grows and resultString gets no digit, but the answered count still
                            // rises with total.
                            updateQuestion();
                        }
                    };
                }
                countDownTimer.start();



                // Every answer click releases the tick player, so it cannot be reused. From the
                // second question on, all three players are released and created anew.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(CombatActivity.this, R.raw.tictic);
                    rightSound = MediaPlayer.create(CombatActivity.this, R.raw.correct);
                    errorSound = MediaPlayer.create(CombatActivity.this, R.raw.incorrect);
                } else {
                    mediaPlayer.release();
                    rightSound.release();
                    errorSound.release();

                    mediaPlayer = MediaPlayer.create(CombatActivity.this, R.raw.tictic);
                    rightSound = MediaPlayer.create(CombatActivity.this, R.raw.correct);
                    errorSound = MediaPlayer.create(CombatActivity.this, R.raw.incorrect);

                }
                mediaPlayer.start();

                String tempData = correct + ":" + (total - 1);
                tempData = tempData.replaceAll("0" , "০")
                        .replaceAll("1" , "১")
                        .replaceAll("2" , "২")
                        .replaceAll("3" , "৩")
                        .replaceAll("4" , "৪")
                        .replaceAll("5" , "৫")
                        .replaceAll("6" , "৬")
                        .replaceAll("7" , "৭")
                        .replaceAll("8" , "৮")
                        .replaceAll("9" , "৯");

                Counter_Indicatorr.setText(
                        tempData );

                // New players start at full volume, so the mute state is applied to them again
                // here.
                if (ismute) {
                    mediaPlayer.setVolume(0, 0);
                    rightSound.setVolume(0, 0);
                    errorSound.setVolume(0, 0);

                }




                // Three seconds later the entrance animations are attached to the question and the
                // options. A failure there is only logged, and the quiz goes on without them.
                new android.os.Handler().postDelayed(
                        new Runnable() {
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
                                }catch (Exception e){e.printStackTrace();}


                            }
                        },
                        3000);



                // Both players walk the same list in the same order, so equal value indices point
                // at the same question on both devices.
                question.setText(Common.questionList.get(value).getQuestion());
                optionA.setText(Common.questionList.get(value).getOptionA());
                optionB.setText(Common.questionList.get(value).getOptionB());
                optionC.setText(Common.questionList.get(value).getOptionC());
                optionD.setText(Common.questionList.get(value).getOptionD());
                answerString = Common.questionList.get(value).getAnswer();

                // A question text is recorded only once, together with its answer, even if the set
                // holds it under two keys.
                if (!question_List.contains(Common.questionList.get(value).getQuestion())) {

                    question_List.add(Common.questionList.get(value).getQuestion());
                    correctAnswerList.add(Common.questionList.get(value).getAnswer());

                }


                // Each option's listener is replaced for every question, so it compares against
                // the current answerString. A click stops the timer and the tick sound first and
                // disables all options, so neither a timeout nor a second click advances the quiz
                // again for this question.
                optionA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countDownTimer.cancel();
                        mediaPlayer.release();

                        optionA.setEnabled(false);
                        optionB.setEnabled(false);
                        optionC.setEnabled(false);
                        optionD.setEnabled(false);


                        // A right pick shows green for 1.5 s. A wrong pick marks itself, marks
                        // whichever other option holds the answer, and waits 2 s so that both
                        // colours stay visible.
                        if (optionA.getText().equals(answerString)) {


                            rightSound.start();
                            correct++;
                            // A space is added only before a later digit, so the map never starts
                            // with a space: "" becomes "1", then "1 0", then "1 0 1".
                            if (resultString.length()>0){
                                resultString = resultString+" 1";
                            }else {
                                resultString = resultString+"1";
                            }


                            optionA.setBackgroundResource(R.drawable.correctone);

                            // Posted on the shared handler, so onDestroy and the back dialog can
                            // drop it before it calls updateQuestion.
                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            optionA.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    1500);
                        } else {

                             incorrect++;
                            if (resultString.length()>0){
                                resultString = resultString+" 0";
                            }else {
                                resultString = resultString+"0";
                            }
                             errorSound.start();
                            optionA.setBackgroundResource(R.drawable.wrongone);

                            // Only the three other options are checked. If none of them matches
                            // answerString, no option turns green.
                            if (optionB.getText().equals(answerString)) {

                                optionB.setBackgroundResource(R.drawable.correctone);

                            } else if (optionC.getText().equals(answerString)) {

                                optionC.setBackgroundResource(R.drawable.correctone);

                            } else if (optionD.getText().equals(answerString)) {

                                optionD.setBackgroundResource(R.drawable.correctone);

                            }
                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {

                                            optionA.setBackgroundResource(R.drawable.textviewbg);
                                            optionB.setBackgroundResource(R.drawable.textviewbg);
                                            optionC.setBackgroundResource(R.drawable.textviewbg);
                                            optionD.setBackgroundResource(R.drawable.textviewbg);



                                            updateQuestion();
                                        }
                                    },
                                    2000);
                        }
                    }
                });

                // Same flow as option A, with B as the pick; A, C and D are checked for the right
                // answer.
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
                            if (resultString.length()>0){
                                resultString = resultString+" 1";
                            }else {
                                resultString = resultString+"1";
                            }
                            optionB.setBackgroundResource(R.drawable.correctone);

                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            optionB.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    1500);
                        }
                        else {
                             incorrect++;

                            if (resultString.length()>0){
                                resultString = resultString+" 0";
                            }else {
                                resultString = resultString+"0";
                            }
                            errorSound.start();
                            optionB.setBackgroundResource(R.drawable.wrongone);

                            if (optionA.getText().equals(answerString)) {

                                optionA.setBackgroundResource(R.drawable.correctone);

                            } else if (optionC.getText().equals(answerString)) {

                                optionC.setBackgroundResource(R.drawable.correctone);

                            } else if (optionD.getText().equals(answerString)) {

                                optionD.setBackgroundResource(R.drawable.correctone);

                            }

                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            optionA.setBackgroundResource(R.drawable.textviewbg);
                                            optionB.setBackgroundResource(R.drawable.textviewbg);
                                            optionC.setBackgroundResource(R.drawable.textviewbg);
                                            optionD.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    2000);
                        }
                    }
                });

                // Same flow as option A, with C as the pick; B, A and D are checked for the right
                // answer.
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
                            if (resultString.length()>0){
                                resultString = resultString+" 1";
                            }else {
                                resultString = resultString+"1";
                            }
                            optionC.setBackgroundResource(R.drawable.correctone);

                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            optionC.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    1500);
                        }
                        else {
                            incorrect++;
                            if (resultString.length()>0){
                                resultString = resultString+" 0";
                            }else {
                                resultString = resultString+"0";
                            }
                            errorSound.start();
                            optionC.setBackgroundResource(R.drawable.wrongone);
                            if (optionB.getText().equals(answerString)) {

                                optionB.setBackgroundResource(R.drawable.correctone);

                            } else if (optionA.getText().equals(answerString)) {

                                optionA.setBackgroundResource(R.drawable.correctone);

                            } else if (optionD.getText().equals(answerString)) {

                                optionD.setBackgroundResource(R.drawable.correctone);

                            }

                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            optionA.setBackgroundResource(R.drawable.textviewbg);
                                            optionB.setBackgroundResource(R.drawable.textviewbg);
                                            optionC.setBackgroundResource(R.drawable.textviewbg);
                                            optionD.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    2000);
                        }
                    }
                });

                // Same flow as option A, with D as the pick; B, C and A are checked for the right
                // answer.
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
                            if (resultString.length()>0){
                                resultString = resultString+" 1";
                            }else {
                                resultString = resultString+"1";
                            }
                            optionD.setBackgroundResource(R.drawable.correctone);

                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {

                                            optionD.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    1500);
                        }
                        else {
                             incorrect++;
                            if (resultString.length()>0){
                                resultString = resultString+" 0";
                            }else {
                                resultString = resultString+"0";
                            }
                            errorSound.start();
                            optionD.setBackgroundResource(R.drawable.wrongone);
                            if (optionB.getText().equals(answerString)) {

                                optionB.setBackgroundResource(R.drawable.correctone);

                            } else if (optionC.getText().equals(answerString)) {

                                optionC.setBackgroundResource(R.drawable.correctone);

                            } else if (optionA.getText().equals(answerString)) {

                                optionA.setBackgroundResource(R.drawable.correctone);

                            }

                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            optionA.setBackgroundResource(R.drawable.textviewbg);
                                            optionB.setBackgroundResource(R.drawable.textviewbg);
                                            optionC.setBackgroundResource(R.drawable.textviewbg);
                                            optionD.setBackgroundResource(R.drawable.textviewbg);
                                            updateQuestion();
                                        }
                                    },
                                    2000);
                        }
                    }
                });



            }
        }
        catch ( Exception e ){

            // Any exception thrown while this call sets up a question ends the quiz with an error
            // toast and a return to One2OneCombat. Exceptions in the click, timer or delayed
            // callbacks are not caught here, since those run later, outside this call.
            Toasty.error(this, "বিশেষ কারণবশত কুইজ অবিরত রাখা সম্ভব হচ্ছেনা । আবার চেষ্টা করুন ।", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(CombatActivity.this, One2OneCombat.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }




    }

    /**
     * Attaches a value listener to one category under "set" and appends all of that category's
     * questions to Common.questionList. Each later change to the category runs onDataChange again
     * and appends the whole category once more, so the list keeps growing until the threshold
     * below removes the listeners.
     */
    private void getQuestions(String parent) {



        categoryListeners.put(parent, databaseReference.child("set").child(parent).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot child : dataSnapshot.getChildren()) {

                    String question = (String) child.child("question").getValue();
                    String optA = (String) child.child("optionA").getValue();
                    String optB = (String) child.child("optionB").getValue();
                    String optC = (String) child.child("optionC").getValue();
                    String optD = (String) child.child("optionD").getValue();
                    String answer = (String) child.child("answer").getValue();

                    Question question1 = new Question(
                            optA,
                            optB,
                            optC,
                            optD,
                            answer,
                            question
                    );

                    Common.questionList.add(question1);
                    Log.d("Num", ""+ Common.questionList.size());



                }
                // The threshold counts questions across all categories at once, since every
                // getQuestions call appends to the same list. Passing it removes every category
                // listener, so the room's set is uploaded only once.
                if ( Common.questionList.size() > 2020  ){
                    removeCategoryListeners();
                    uploadToDb();
                }
            }



            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A read error is only shown to the player. Nothing retries, and if the threshold
                // is never passed, no room set is uploaded.
                Toasty.error(CombatActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();

            }
        }));

    }

    /**
     * Detaches each category listener from the same path it was attached to. The map keeps its
     * entries afterwards.
     */
    private void removeCategoryListeners() {
        for (Map.Entry<String, ValueEventListener> entry : categoryListeners.entrySet()) {
            databaseReference.child("set").child(entry.getKey()).removeEventListener(entry.getValue());
        }
    }

    /**
     * Writes twenty questions, drawn at random from the full list, to the room's set under the
     * keys "0" to "19". Each index is the list size times Math.random(), truncated, so it lies
     * between 0 and size minus one; with 2100 questions, a draw of 0.5 gives 1050. The draws are
     * independent, so the same question can be written under two keys.
     */
    private void uploadToDb() {

        for ( int i = 0; i < 20; i++ ){

            int qIndex =(int) (Common.questionList.size()*Math.random());
            Map<String, Object> postValues = new HashMap<String, Object>();

            postValues.put("question", Common.questionList.get(qIndex).getQuestion());
            postValues.put("optionA", Common.questionList.get(qIndex).getOptionA());
            postValues.put("optionB", Common.questionList.get(qIndex).getOptionB());
            postValues.put("optionC", Common.questionList.get(qIndex).getOptionC());
            postValues.put("optionD", Common.questionList.get(qIndex).getOptionD());
            postValues.put("answer", Common.questionList.get(qIndex).getAnswer());
            // i is copied into a final local so that the success callback can tell which write
            // finished.
            final int finalI = i;
            databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("set").child(""+i).setValue(postValues).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    // Only the success of write 19 raises isUploaded and loads the set for the
                    // host, who then reads the set back through readyQuestionsForCombat just as
                    // the guest does.
                    if ( finalI == 19 ) {
                        databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("isUploaded").setValue("True");
                        readyQuestionsForCombat();
                    }
                }

            });

        }


    }


    @Override
    protected void onStart() {
        super.onStart();
        // For the host this already runs right after onCreate, because databaseReference is set
        // there. The whole room node is therefore wiped before the asynchronous question loading
        // writes the new set. Later returns to the foreground leave the room alone.
        if (databaseReference != null && !isRoomCleared) {
            if (isHost) {
                databaseReference.child("gameRooms").child(host_user + "vs" + guest_user).removeValue();
                isRoomCleared = true;
            }
        }
        // A question that onStop paused goes on with a fresh countdown and its tick sound. The
        // timer is cancelled first in case an answer's delayed updateQuestion already started it.
        if (isMediaStarted && optionA.isEnabled() && value < 20) {
            countDownTimer.cancel();
            countDownTimer.start();
            mediaPlayer.start();
        }

    }



    /**
     * Detaches every listener stored in the two maps, using the room child name as the key for
     * room listeners. It then frees the players and the timer, but only if a question was ever
     * shown. With no signed-in user both maps are empty, so the loops do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCategoryListeners();
        for (Map.Entry<String, ValueEventListener> entry : roomListeners.entrySet()) {
            databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child(entry.getKey()).removeEventListener(entry.getValue());
        }
        // Drops only the pending feedback callbacks posted on handler; the delays posted on
        // separate Handler objects are not affected.
        handler.removeCallbacksAndMessages(null);
        if (isMediaStarted) {
            mediaPlayer.release();
            errorSound.release();
            rightSound.release();
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a question still waiting for its answer has a playing tick player and a running
        // timer to pause; onStart resumes them, and onDestroy releases the players.
        if (isMediaStarted && optionA.isEnabled() && value < 20) {
            mediaPlayer.pause();
            countDownTimer.cancel();
        }
    }


    /**
     * Keeps the static road map fields in step with the room's hostRoadMap and guestRoadMap
     * children; a missing child sets its field to null. Both players call this, so each can pass
     * both maps to StatFragment.
     */
    private void getRoadMap() {

        roomListeners.put("hostRoadMap", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("hostRoadMap").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                hostRoadMap = dataSnapshot.getValue(String.class);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));


        roomListeners.put("guestRoadMap", databaseReference.child("gameRooms").child(host_user+"vs"+guest_user).child("guestRoadMap").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                guestRoadMap = dataSnapshot.getValue(String.class);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));



    }

    /**
     * Before the first question, back leaves at once. After that, a non-cancellable dialog asks
     * for confirmation: the positive button only closes it, while the negative button stops the
     * quiz and returns to One2OneCombat. The question timer keeps running while the dialog is
     * open.
     */
    @Override
    public void onBackPressed() {
        if ( isMediaStarted ) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("আপনি কি নিশ্চিত?");
            builder.setPositiveButton("না", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog dialog1 = builder.create();
                    dialog1.dismiss();
                }
            });
            builder.setNegativeButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // No next question follows, and the released players are not touched again
                    // when this activity stops.
                    handler.removeCallbacksAndMessages(null);
                    if (isMediaStarted) {
                        mediaPlayer.release();
                        errorSound.release();
                        rightSound.release();
                        countDownTimer.cancel();
                        // Clearing the flag also keeps onDestroy from releasing the players and
                        // cancelling the timer a second time.
                        isMediaStarted = false;
                    }
                    Intent intent = new Intent(CombatActivity.this, One2OneCombat.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else {
            // Before the first question there are no players or timer to stop; the category and
            // room listeners are left for onDestroy to detach.
            Intent back = new Intent(CombatActivity.this, One2OneCombat.class);
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(back);
        }
    }
}
