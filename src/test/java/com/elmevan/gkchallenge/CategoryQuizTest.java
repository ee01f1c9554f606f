/*
 * Robolectric tests of GameEnvironment, the single-category quiz, mostly on the first menuTitles
 * set from data.json. The helpers start a quiz by item and read texts and background resources.
 * option finds the right or a wrong option for the shown question by matching its text against the
 * asset. submit ends the quiz through the back-button dialog and returns the Intent sent to
 * ResultActivity. The tests cover scoring and colours, timeouts, mute, an unknown set, offline
 * retry, connectivity loss and leaving during the answer feedback delay.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CategoryQuizTest extends AppTest {

    /**
     * Reads the same asset the app uses and returns the question array for a title; it throws if
     * the title is absent.
     */
    static JSONArray set(String title) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data.json");
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("set").getJSONArray(title);
    }

    /**
     * setup runs create, start and resume, so when it returns the quiz is in front and its first
     * question is shown.
     */
    private static ActivityController<GameEnvironment> start(String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEnvironment.class).putExtra("item", item);
        return Robolectric.buildActivity(GameEnvironment.class, intent).setup();
    }

    private static GameEnvironment quiz(String item) {
        return start(item).get();
    }

    private static ConnectivityManager net() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String text(GameEnvironment quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private static int background(GameEnvironment quiz, int id) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, so
        // colour states can be compared as resource ids.
        return shadowOf(quiz.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The option that is (or, with right false, the first one that is not) the shown question's answer. */
    private static int option(GameEnvironment quiz, boolean right) throws Exception {
        // Looks up the shown question's text in the first set and keeps its answer; when several
        // entries match, the last one wins.
        JSONArray set = set(titles()[0]);
        String answer = null;
        for (int i = 0; i < set.length(); i++) {
            if (set.getJSONObject(i).getString("question").equals(text(quiz, R.id.textView))) {
                answer = set.getJSONObject(i).getString("answer");
            }
        }
        // The assertion fails if the shown question does not come from that set.
        assertNotNull(answer);
        // Options are scanned A to D, and an AssertionError is thrown when none qualifies.
        for (int id : new int[]{R.id.optA, R.id.optB, R.id.optC, R.id.optD}) {
            if (text(quiz, id).equals(answer) == right) return id;
        }
        throw new AssertionError();
    }

    private static Intent submit(GameEnvironment quiz) {
        // Back opens a confirm dialog, and its positive button ends the quiz.
        quiz.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short idle lets the start of ResultActivity be recorded before it is read.
        idle(10);
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private static boolean snackbarShown(GameEnvironment quiz) {
        idle(100);
        // The snackbar's action view exists only while a snackbar with an action is attached;
        // idling first lets it appear.
        return quiz.findViewById(com.google.android.material.R.id.snackbar_action) != null;
    }

    @Test
    public void rightAnswerCountsAndColours() throws Exception {
        GameEnvironment quiz = quiz(titles()[0]);
        // A loaded set must show the question view and hide the loading view.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.superLinear).getVisibility());
        assertNotEquals(View.VISIBLE, quiz.findViewById(R.id.firstLinear).getVisibility());
        int right = option(quiz, true);
        quiz.findViewById(right).performClick();
        // The right option is coloured at once; 1.6 s later the counter reads ১:১ and the
        // background is back to the plain one.
        assertEquals(R.drawable.correctone, background(quiz, right));
        idle(1600);
        assertEquals("১:১", text(quiz, R.id.Counter_indicator));
        assertEquals(R.drawable.textviewbg, background(quiz, right));
        // The assertion inside option confirms that the next question shown also comes from the
        // same set.
        option(quiz, true);
    }

    @Test
    public void wrongAnswerCountsAsIncorrectAndShowsTheRightOne() throws Exception {
        GameEnvironment quiz = quiz(titles()[0]);
        int right = option(quiz, true);
        int wrong = option(quiz, false);
        quiz.findViewById(wrong).performClick();
        // A wrong pick colours itself wrongone and also marks the right option correctone.
        assertEquals(R.drawable.wrongone, background(quiz, wrong));
        assertEquals(R.drawable.correctone, background(quiz, right));
        // This waits 2.1 s, against 1.6 s after a right answer, and the counter then reads ০:১.
        idle(2100);
        assertEquals("০:১", text(quiz, R.id.Counter_indicator));
        Intent result = submit(quiz);
        assertEquals(0, result.getIntExtra("correct", -1));
        assertEquals(1, result.getIntExtra("incorrect", -1));
        // total is 2 because the second question, shown but not answered at submit, is counted,
        // while incorrect counts only the wrong pick.
        assertEquals(2, result.getIntExtra("total", -1));
    }

    @Test
    public void timeoutMovesOnWithoutCounting() throws Exception {
        GameEnvironment quiz = quiz(titles()[0]);
        // 31.5 s with no answer passes the question's time limit, so the quiz moves on and neither
        // correct nor incorrect grows.
        idle(31500);
        assertEquals("০:১", text(quiz, R.id.Counter_indicator));
        option(quiz, true);
        Intent result = submit(quiz);
        assertEquals(0, result.getIntExtra("correct", -1));
        assertEquals(0, result.getIntExtra("incorrect", -1));
        assertEquals(2, result.getIntExtra("total", -1));
    }

    @Test
    public void muteSilencesThisAndLaterQuestionsAndTogglesBack() {
        // Every created player starts at volume 1, so muting can be observed as a change to 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setVolume(1, 1));
        GameEnvironment quiz = quiz(titles()[0]);
        View mute = quiz.findViewById(R.id.muteButton);
        mute.performClick();
        assertEquals(R.drawable.ic_volume_off_black_24dp, background(quiz, R.id.muteButton));
        // Mute applies to the current player at once.
        assertEquals(0f, shadowOf(quiz.mediaPlayer).getLeftVolume(), 0);
        idle(31500);
        // After the timeout the next question's player and rightSound must still be silent.
        assertEquals(0f, shadowOf(quiz.mediaPlayer).getLeftVolume(), 0);
        assertEquals(0f, shadowOf(quiz.rightSound).getRightVolume(), 0);
        mute.performClick();
        assertEquals(R.drawable.ic_volume_up_black_24dp, background(quiz, R.id.muteButton));
        // Unmuting swaps the icon back and restores volume 1 on the current player.
        assertEquals(1f, shadowOf(quiz.mediaPlayer).getLeftVolume(), 0);
    }

    @Test
    public void unknownSetKeepsTheLoadingViewAndBackLeavesAtOnce() {
        // An item with no set never leaves the loading view, and back then finishes at once
        // without a confirm dialog.
        GameEnvironment quiz = quiz("no such set");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.firstLinear).getVisibility());
        assertNotEquals(View.VISIBLE, quiz.findViewById(R.id.superLinear).getVisibility());
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineShowsRetrySnackbarThatLoadsOnceOnline() {
        NetworkInfo online = net().getActiveNetworkInfo();
        // With no active network, isConnected is false before the quiz starts.
        shadowOf(net()).setActiveNetworkInfo(null);
        ActivityController<GameEnvironment> quiz = start(titles()[0]);
        assertTrue(snackbarShown(quiz.get()));
        assertEquals(View.VISIBLE, quiz.get().findViewById(R.id.firstLinear).getVisibility());
        // Nothing is loaded while offline.
        assertTrue(Common.questionList.isEmpty());
        shadowOf(net()).setActiveNetworkInfo(online);
        // Pressing retry after restoring the network must load the set and show the question view.
        quiz.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(100);
        assertEquals(View.VISIBLE, quiz.get().findViewById(R.id.superLinear).getVisibility());
    }

    @Test
    public void connectivityLossReachesTheQuizInFront() {
        GameEnvironment quiz = quiz(titles()[0]);
        assertFalse(snackbarShown(quiz));
        NetworkInfo online = net().getActiveNetworkInfo();
        shadowOf(net()).setActiveNetworkInfo(null);
        // The system connectivity action reaches ConnectivityReceiver, which calls the listener
        // registered by the quiz in front.
        quiz.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(snackbarShown(quiz));
        // Retry rebuilds the screen; the old quiz's timer and sounds stop with it.
        shadowOf(net()).setActiveNetworkInfo(online);
        quiz.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // 31.5 s is long enough for the old quiz's timer to have fired if it were still running.
        idle(31500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(quiz.mediaPlayer).getState());
    }

    @Test
    public void exitDuringTheFeedbackDelayStartsNoFurtherQuestion() throws Exception {
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<GameEnvironment> controller = start(titles()[0]);
        GameEnvironment quiz = controller.get();
        quiz.findViewById(option(quiz, true)).performClick();
        quiz.onBackPressed();
        // The negative button leaves the quiz during the delay, and the activity is then
        // destroyed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        controller.pause().stop().destroy();
        // Idling past the delay must not start another question, so the player stays in the
        // released END state.
        idle(2100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(quiz.mediaPlayer).getState());
    }
}
