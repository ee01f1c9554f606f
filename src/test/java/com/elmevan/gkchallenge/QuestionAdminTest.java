/*
 * Tests the admin path for storing and editing question sets. GameEnvironment.addToDB starts
 * SaveData with the category title. SaveData writes Common.questionList to set/<title> and starts
 * DataShow, which lists the questions and lets a long-press edit one through a dialog. saveAndShow
 * chains SaveData and DataShow as the app would. The tests check that the saved map equals the
 * list, that the list is kept, that the title is shown, and that edits are written or, when
 * incomplete, refused.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAdminTest extends AppTest {

    /**
     * The six fields use the same keys as a stored entry, so a value read back compares with
     * equals.
     */
    private static Map<String, Object> fields(Question q) {
        return Map.of("question", q.getQuestion(), "optionA", q.getOptionA(), "optionB", q.getOptionB(),
                "optionC", q.getOptionC(), "optionD", q.getOptionD(), "answer", q.getAnswer());
    }

    private static DataShow saveAndShow(Intent save) {
        SaveData saveData = Robolectric.buildActivity(SaveData.class, save).setup().get();
        idle(100);
        // DataShow is built from the intent SaveData started, after the idle lets the write
        // finish.
        return Robolectric.buildActivity(DataShow.class, shadowOf(saveData).getNextStartedActivity()).setup().get();
    }

    private static AlertDialog longPress(DataShow show, int row) {
        ListView list = show.findViewById(R.id.dataShowList);
        // The long-press listener is called directly with a null view; row is the list position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void update(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static Object set(String title) {
        return read("set/" + title);
    }

    @Test
    public void addToDbSavesTheSetAndListsIt() {
        String item = titles()[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEnvironment.class).putExtra("item", item);
        GameEnvironment quiz = Robolectric.buildActivity(GameEnvironment.class, intent).setup().get();
        idle(100);
        // A copy taken before saving is used to check that saving keeps the list's content and
        // order.
        List<Question> questions = new ArrayList<>(Common.questionList);
        quiz.addToDB();
        Intent save = shadowOf(quiz).getNextStartedActivity();
        assertEquals(SaveData.class.getName(), save.getComponent().getClassName());
        assertEquals(item, save.getStringExtra("item"));
        DataShow show = saveAndShow(save);
        Map<String, Object> expected = new HashMap<>();
        // The expected map uses the string index of each question as its key.
        for (int i = 0; i < questions.size(); i++) {
            expected.put(String.valueOf(i), fields(questions.get(i)));
            assertEquals(fields(questions.get(i)), fields(Common.questionList.get(i)));
        }
        assertEquals(expected, set(item));
        assertEquals(questions.size(), Common.questionList.size());
        assertEquals(item, show.getIntent().getStringExtra("title"));
        assertEquals(item, show.getSupportActionBar().getTitle());
        ListView list = show.findViewById(R.id.dataShowList);
        // populateItems makes the ListView create its rows, so getChildCount counts them.
        shadowOf(list).populateItems();
        assertEquals(questions.size(), list.getChildCount());
        for (int i = 0; i < questions.size(); i++) {
            // Each row's first text ends with its question, so a prefix before it is allowed.
            assertTrue(texts(list.getChildAt(i)).get(0).endsWith(questions.get(i).getQuestion()));
        }
    }

    @Test
    public void longPressUpdatesTheQuestion() {
        String title = titles()[1];
        DataShow show = saveAndShow(new Intent(RuntimeEnvironment.getApplication(), SaveData.class).putExtra("item", title));
        // The second row, position 1, maps to key "1" in the set.
        AlertDialog dialog = longPress(show, 1);
        int[] ids = {R.id.questionET, R.id.optAET, R.id.optBET, R.id.optCET, R.id.optDET};
        String[] texts = {"Q", "A", "B", "C", "D"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
        }
        ((RadioButton) dialog.findViewById(R.id.radioOptC)).setChecked(true);
        // With every field filled and option C checked, the entry is replaced with the expected
        // map.
        update(dialog);
        assertEquals(Map.of("question", "Q", "optionA", "A", "optionB", "B", "optionC", "C", "optionD", "D", "answer", "C"),
                read("set/" + title + "/1"));
    }

    /** An emptied field, or no answer checked, warns and leaves the set as it was. */
    @Test
    public void incompleteUpdateWarnsAndWritesNothing() {
        String title = titles()[1];
        DataShow show = saveAndShow(new Intent(RuntimeEnvironment.getApplication(), SaveData.class).putExtra("item", title));
        Object before = set(title);
        // The first attempt empties option B while answer A is checked.
        AlertDialog dialog = longPress(show, 1);
        ((EditText) dialog.findViewById(R.id.optBET)).setText("");
        ((RadioButton) dialog.findViewById(R.id.radioOptA)).setChecked(true);
        update(dialog);
        assertEquals("Fill Every Fields", ShadowToast.getTextOfLatestToast());
        // The second attempt uses a fresh dialog with no answer checked.
        update(longPress(show, 1));
        // Both attempts toast the warning, and the stored set is unchanged.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Fill Every Fields", ShadowToast.getTextOfLatestToast());
        assertEquals(before, set(title));
    }
}
