package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GameEnvironmentTestCase extends AppTest {

    @Test
    public void rightAnswerCountsAndColours() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEnvironment.class).putExtra("item", titles()[0]);
        GameEnvironment activity = Robolectric.buildActivity(GameEnvironment.class, intent).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        Question q = Common.questionList.get(activity.value);
        TextView question = activity.findViewById(R.id.textView);
        assertEquals(q.getQuestion(), question.getText().toString());
        for (int id : new int[]{R.id.optA, R.id.optB, R.id.optC, R.id.optD}) {
            TextView option = activity.findViewById(id);
            if (option.getText().toString().equals(q.getAnswer())) {
                option.performClick();
                assertEquals(1, activity.correct);
                assertEquals(R.drawable.correctone, shadowOf(option.getBackground()).getCreatedFromResId());
            }
        }
        idle(1600);
        assertEquals("১:১", ((TextView) activity.findViewById(R.id.Counter_indicator)).getText().toString());
    }
}
