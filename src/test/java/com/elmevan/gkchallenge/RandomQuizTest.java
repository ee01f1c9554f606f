package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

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
}
