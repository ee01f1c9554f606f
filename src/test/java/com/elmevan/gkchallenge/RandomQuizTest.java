package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RandomQuizTest extends AppTest {

    @Test
    public void playRandomlyPoolsEverySet() throws Exception {
        GameTypeActivity start = Robolectric.buildActivity(GameTypeActivity.class).setup().get();
        start.findViewById(R.id.random).performClick();
        GameEnvironment2 quiz = Robolectric.buildActivity(GameEnvironment2.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Set<String> all = new HashSet<>();
        for (String title : titles()) {
            JSONArray set = CategoryQuizTest.set(title);
            for (int i = 0; i < set.length(); i++) all.add(set.getJSONObject(i).getString("question"));
        }
        Set<String> pooled = new HashSet<>();
        for (Question q : Common.questionList) pooled.add(q.getQuestion());
        assertEquals(40, Common.questionList.size());
        assertEquals(all, pooled);
        assertTrue(all.contains(((TextView) quiz.findViewById(R.id.textView)).getText().toString()));
    }

    private static Intent submit(GameEnvironment2 quiz) {
        quiz.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        return shadowOf(quiz).getNextStartedActivity();
    }

    @Test
    public void reviewListsTheAnsweredQuestionButNotTheOneOnScreen() {
        GameEnvironment2 quiz = Robolectric.buildActivity(GameEnvironment2.class).setup().get();
        String question = ((TextView) quiz.findViewById(R.id.textView)).getText().toString();
        String answer = quiz.answerString;
        quiz.findViewById(R.id.optA).performClick();
        idle(2100);
        Intent result = submit(quiz);
        assertEquals(Collections.singletonList(question), result.getStringArrayListExtra("questionList"));
        assertEquals(Collections.singletonList(answer), result.getStringArrayListExtra("answerList"));
    }

    @Test
    public void exitDuringTheFeedbackDelayStartsNoFurtherQuestionAndFreesTheHomeReceiver() {
        ActivityController<GameEnvironment2> controller = Robolectric.buildActivity(GameEnvironment2.class).setup();
        GameEnvironment2 quiz = controller.get();
        quiz.findViewById(R.id.optA).performClick();
        quiz.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        controller.pause().stop().destroy();
        idle(2100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(quiz.mediaPlayer).getState());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
    }

    @Test
    public void retryWhileAQuizRunsStopsTheOldOne() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        GameEnvironment2 quiz = Robolectric.buildActivity(GameEnvironment2.class).setup().get();
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        quiz.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        shadowOf(net).setActiveNetworkInfo(online);
        quiz.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(31500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(quiz.mediaPlayer).getState());
    }
}
