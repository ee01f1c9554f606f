package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAttackTest extends AppTest {

    /** Stores n questions "Q<i>" (answer option A, "A<i>") spread over the sets, opens TimeAttack and waits until it has them. */
    private static ActivityController<TimeAttack> start(int n) {
        String[] titles = titles();
        Map<String, Map<String, Object>> sets = new HashMap<>();
        for (int i = 0; i < n; i++) {
            sets.computeIfAbsent(titles[i % titles.length], title -> new HashMap<>()).put(String.valueOf(i), Map.of(
                    "question", "Q" + i, "optionA", "A" + i, "optionB", "B" + i, "optionC", "C" + i, "optionD", "D" + i, "answer", "A" + i));
        }
        db("set").setValue(sets);
        ActivityController<TimeAttack> controller = Robolectric.buildActivity(TimeAttack.class).setup();
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (Common.questionList.size() < n && System.nanoTime() < deadline) {
            idle(0);
        }
        assertEquals(n, Common.questionList.size());
        return controller;
    }

    /** Stores one more question in the first set. */
    private static void addQuestion() {
        db("set/" + titles()[0] + "/new").setValue(Map.of(
                "question", "Qn", "optionA", "An", "optionB", "Bn", "optionC", "Cn", "optionD", "Dn", "answer", "An"));
        idle(0);
    }

    private static String text(TimeAttack activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsPastTwoThousandQuestionsAndSubmitsToResults() {
        TimeAttack activity = start(2001).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        String question = text(activity, R.id.textView);
        assertTrue(question.matches("Q\\d+"));
        assertEquals("A" + question.substring(1), text(activity, R.id.optA));
        addQuestion();
        assertEquals(2001, Common.questionList.size());
        activity.findViewById(R.id.optA).performClick();
        idle(600);
        ViewGroup game = activity.findViewById(R.id.superLinear);
        game.getChildAt(game.getChildCount() - 1).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("correct", -1));
        assertEquals(2, result.getIntExtra("total", -1));
        assertEquals(List.of(question), result.getStringArrayListExtra("questionList"));
    }

    @Test
    public void keepsLoadingWithTwoThousandQuestions() {
        TimeAttack activity = start(2000).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.firstLinear).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        activity.onBackPressed();
        addQuestion();
        assertEquals(2000, Common.questionList.size());
    }

    /** Submitting during an answer's feedback: no further question starts once the quiz is gone. */
    @Test
    public void submitDuringTheFeedbackDelayStartsNoFurtherQuestion() {
        ActivityController<TimeAttack> controller = start(2001);
        TimeAttack activity = controller.get();
        activity.findViewById(R.id.optB).performClick();
        ViewGroup game = activity.findViewById(R.id.superLinear);
        game.getChildAt(game.getChildCount() - 1).performClick();
        controller.pause().stop().destroy();
        idle(1100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }
}
