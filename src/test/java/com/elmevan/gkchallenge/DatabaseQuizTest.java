/*
 * Tests the quiz screen GameEnvironmentTest against the test database's "set" node, one question
 * per category. Its background loads go into a paused executor, so each test decides when a load
 * runs. load() runs the queued tasks and then idles, which lets their posted results reach the
 * screen. The tests cover a full load followed by answer feedback and muting, data written after
 * the load has run, passing the category to the result screen, listeners after destroy, and an
 * empty database where the loading view's last child starts a reload.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseQuizTest extends AppTest {

    /**
     * All background tasks of a test collect here, and none runs until runAll is called.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdAsyncTasks() {
        // This is installed before each test builds an activity, so the loads that setup() starts
        // are queued here.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Stores one question per set: "Q <title>", whose answer is option A. */
    private static void store() {
        // Keys are the category titles, and each holds a single question under key "0".
        Map<String, Object> sets = new HashMap<>();
        for (String title : titles()) {
            sets.put(title, Map.of("0", Map.of("question", "Q " + title, "optionA", "A", "optionB", "B",
                    "optionC", "C", "optionD", "D", "answer", "A")));
        }
        db("set").setValue(sets);
    }

    /**
     * setup() drives the activity to resumed, which queues the first load; loads is the number of
     * run-and-idle rounds given to it.
     */
    private GameEnvironmentTest start(int loads) {
        GameEnvironmentTest quiz = Robolectric.buildActivity(GameEnvironmentTest.class).setup().get();
        load(loads);
        return quiz;
    }

    /** Runs the loads (QuestionLoader tasks) waiting in the background and what they post. */
    private void load(int rounds) {
        // A round may queue another load, so the caller sets the count; the empty-database test
        // needs three rounds.
        for (int i = 0; i < rounds; i++) {
            background.runAll();
            idle(100);
        }
    }

    /**
     * The test takes a visible superLinear to mean that questions are on screen.
     */
    private static boolean playing(GameEnvironmentTest quiz) {
        return quiz.findViewById(R.id.superLinear).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loadsEverySetAndPlays() {
        store();
        GameEnvironmentTest quiz = start(1);
        assertTrue(playing(quiz));
        // One question per set, so the list holds exactly one entry per title.
        assertEquals(titles().length, Common.questionList.size());
        String shown = ((TextView) quiz.findViewById(R.id.textView)).getText().toString();
        // substring(2) strips the "Q " prefix that store() adds, leaving the category title.
        assertTrue(List.of(titles()).contains(shown.substring(2)));
        TextView optionA = quiz.findViewById(R.id.optA);
        // As on a device, the released tick player throws; muting during the feedback still works.
        shadowOf(quiz.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        optionA.performClick();
        // The chosen option gets the correctone background, and both options stay disabled during
        // the feedback.
        assertEquals(R.drawable.correctone, shadowOf(optionA.getBackground()).getCreatedFromResId());
        assertFalse(optionA.isEnabled() || quiz.findViewById(R.id.optB).isEnabled());
        quiz.findViewById(R.id.muteButton).performClick();
        assertEquals(0f, shadowOf(quiz.errorSound).getLeftVolume(), 0);
        // Once 1500 ms have passed the feedback is over and the options are clickable again.
        idle(1500);
        assertTrue(optionA.isEnabled() && quiz.findViewById(R.id.optB).isEnabled());
    }

    @Test
    public void dataArrivingAfterTheLoadStartsPlay() {
        // The sets are written only after the load has run, so play can start only through the
        // database listener reacting later.
        GameEnvironmentTest quiz = start(1);
        store();
        idle(100);
        assertTrue(playing(quiz));
        assertEquals(titles().length, Common.questionList.size());
    }

    @Test
    public void resultScreenGetsTheCategoryAndNothingOutlivesTheQuiz() {
        store();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEnvironmentTest.class).putExtra("item", titles()[0]);
        ActivityController<GameEnvironmentTest> controller = Robolectric.buildActivity(GameEnvironmentTest.class, intent).setup();
        load(1);
        GameEnvironmentTest quiz = controller.get();
        quiz.findViewById(R.id.optA).performClick();
        // The result screen is opened directly with a null view; its intent must carry the
        // category under "message".
        quiz.resultActivity(null);
        assertEquals(titles()[0], shadowOf(quiz).getNextStartedActivity().getStringExtra("message"));
        idle(2000);
        // Even after the pending 2000 ms have passed, the counter must read "0:0".
        assertEquals("0:0", ((TextView) quiz.findViewById(R.id.Counter_indicator)).getText().toString());
        controller.pause().stop().destroy();
        // After destroy the sets are removed and written again; a count of one per title shows
        // that no listener of the destroyed quiz added questions.
        db("set").removeValue();
        store();
        idle(100);
        assertEquals(titles().length, Common.questionList.size());
    }

    @Test
    public void emptyDatabaseKeepsLoadingAndStartToPlayReloads() {
        // Three rounds run against an empty database, then the test checks that the screen still
        // shows loading and that no task is left queued.
        GameEnvironmentTest quiz = start(3);
        assertFalse(playing(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.firstLinear).getVisibility());
        assertFalse(background.hasQueuedTasks());
        store();
        ViewGroup loading = quiz.findViewById(R.id.firstLinear);
        // The last child of the loading view is the start-to-play control; it toasts "0" and
        // queues a reload, which load(1) then runs.
        loading.getChildAt(loading.getChildCount() - 1).performClick();
        assertEquals("0", ShadowToast.getTextOfLatestToast());
        load(1);
        assertTrue(playing(quiz));
        assertTrue(((TextView) quiz.findViewById(R.id.textView)).getText().toString().startsWith("Q "));
    }
}
