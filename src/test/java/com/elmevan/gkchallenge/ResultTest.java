package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public class ResultTest extends AppTest {

    private static final String WINNER = "Records/" + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + "/winner";

    private static GameEnvironment quiz() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEnvironment.class).putExtra("item", titles()[0]);
        GameEnvironment quiz = Robolectric.buildActivity(GameEnvironment.class, intent).setup().get();
        idle(100);
        return quiz;
    }

    /** Clicks the right option (or a wrong one) of the question on screen and waits for the next. */
    private static void answer(GameEnvironment quiz, boolean right) {
        String answer = Common.questionList.get(quiz.value).getAnswer();
        for (int id : new int[]{R.id.optA, R.id.optB, R.id.optC, R.id.optD}) {
            TextView option = quiz.findViewById(id);
            if (option.getText().toString().equals(answer) == right) {
                option.performClick();
                break;
            }
        }
        idle(2100);
    }

    private static Intent submit(GameEnvironment quiz) {
        ViewGroup game = quiz.findViewById(R.id.superLinear);
        game.getChildAt(game.getChildCount() - 1).performClick();
        return shadowOf(quiz).getNextStartedActivity();
    }

    private static ResultActivity result(int correct, int total, double gradeInDB) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("correct", correct).putExtra("total", total).putExtra("gradeInDB", gradeInDB);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static void submitName(ResultActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.nameEt)).setText(name);
        ((ViewGroup) activity.findViewById(R.id.winnerLayout)).getChildAt(1).performClick();
        idle(100);
    }

    @Test
    public void submittedQuizShowsItsCountsAndGrade() {
        GameEnvironment quiz = quiz();
        answer(quiz, true);
        answer(quiz, false);
        Intent intent = submit(quiz);
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("সঠিক: ১", "ভুল: ১", "উত্তর দেননি: ০", "মোট প্রশ্ন: ৩", "আপনার গ্রেড: ৩৩"),
                texts((View) activity.findViewById(R.id.correctTv).getParent()).subList(0, 5));
    }

    @Test
    public void reviewListsAskedQuestionsWithTheirAnswers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putStringArrayListExtra("questionList", new ArrayList<>(Arrays.asList("Q1", "Q2")))
                .putStringArrayListExtra("answerList", new ArrayList<>(Arrays.asList("A1", "A2")));
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.correctTv).getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        idle(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("answers");
        ListView list = dialog.getDialog().findViewById(R.id.listViewFullScreenFragment);
        shadowOf(list).populateItems();
        assertEquals(Arrays.asList("১.\tQ1", "-\tA1", "২.\tQ2", "-\tA2"), texts(list));
    }

    @Test
    public void gradeAboveRecordMakesThePlayerHeroOfTheWeek() {
        ResultActivity activity = result(3, 4, 50);
        submitName(activity, "Rahim");
        assertEquals(Map.of("name", "Rahim", "grade", 75L), read(WINNER));
        HeroOfTheWeek hero = Robolectric.buildActivity(HeroOfTheWeek.class).setup().get();
        idle(100);
        assertEquals("Rahim", ((TextView) hero.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) hero.findViewById(R.id.point)).getText().toString().endsWith(" 75"));
    }

    @Test
    public void recordNotBeatenOrNoNameWritesNothing() {
        ResultActivity tie = result(1, 2, 50);
        assertEquals(View.GONE, tie.findViewById(R.id.winnerLayout).getVisibility());
        assertEquals("এই সপ্তাহের রেকর্ড ভাঙা যায়নি", ((TextView) tie.findViewById(R.id.recordTv)).getText().toString());
        ResultActivity nameless = result(3, 4, 50);
        assertEquals(View.VISIBLE, nameless.findViewById(R.id.winnerLayout).getVisibility());
        submitName(nameless, "  ");
        assertEquals("নাম লিখুন", ShadowToast.getTextOfLatestToast());
        assertNull(read(WINNER));
    }

    @Test
    public void backOpensStartScreen() {
        ResultActivity activity = result(0, 0, 0);
        activity.onBackPressed();
        assertEquals(GameTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
