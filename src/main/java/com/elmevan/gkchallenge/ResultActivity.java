/*
 * Reads the quiz tallies and the question and answer lists from the starting Intent, shows them
 * with Bengali digits and derives a whole-percent grade. The grade is compared with the gradeInDB
 * extra to decide whether the winner form appears. submitName then writes name and grade to the
 * database, and showAnswers hands the lists to the dialog content through static holders. Back
 * always goes to GameTypeActivity rather than to the finished quiz.
 */
package com.elmevan.gkchallenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The screen every quiz ends on. A grade above this week's record lets the player enter a name,
 * which becomes Records/<week of year>/winner.
 */
public class ResultActivity extends AppCompatActivity {

    int grade;
    ArrayList<String> questionList, answerList;
    View winnerLayout;
    EditText nameEt;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapper lets the Calligraphy interceptor installed in CustomFontApp give
        // this screen's views the custom font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Intent intent = getIntent();
        // Missing extras default to 0, and a total of 0 gives a grade of 0 instead of dividing by
        // zero. Example: 7 correct of 9 gives 700 / 9 = 77, because integer division drops the
        // fraction.
        int correct = intent.getIntExtra("correct", 0);
        int total = intent.getIntExtra("total", 0);
        questionList = intent.getStringArrayListExtra("questionList");
        answerList = intent.getStringArrayListExtra("answerList");
        // The success rate in whole percent, compared with the grade of this week's winner.
        grade = total == 0 ? 0 : correct * 100 / total;

        ((TextView) findViewById(R.id.correctTv)).setText("সঠিক: " + bengaliDigits(correct));
        ((TextView) findViewById(R.id.incorrectTv)).setText("ভুল: " + bengaliDigits(intent.getIntExtra("incorrect", 0)));
        ((TextView) findViewById(R.id.notAnsweredTv)).setText("উত্তর দেননি: " + bengaliDigits(intent.getIntExtra("notAnswered", 0)));
        ((TextView) findViewById(R.id.totalTv)).setText("মোট প্রশ্ন: " + bengaliDigits(total));
        ((TextView) findViewById(R.id.gradeTv)).setText("আপনার গ্রেড: " + bengaliDigits(grade));

        winnerLayout = findViewById(R.id.winnerLayout);
        nameEt = findViewById(R.id.nameEt);
        // The test is strictly greater, so equalling the record does not qualify. Without a
        // gradeInDB extra any grade above 0 shows the form, and a grade of 0 never does.
        if (grade > intent.getDoubleExtra("gradeInDB", 0)) {
            winnerLayout.setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.recordTv)).setText("এই সপ্তাহের রেকর্ড ভাঙা যায়নি");
        }
    }

    /**
     * Replaces each ASCII digit of String.valueOf(number) with its Bengali digit, so 42 becomes ৪২
     * and other characters such as a minus sign pass through. StatFragment uses it too.
     */
    static String bengaliDigits(Object number) {
        return String.valueOf(number).replaceAll("0", "০").replaceAll("1", "১").replaceAll("2", "২")
                .replaceAll("3", "৩").replaceAll("4", "৪").replaceAll("5", "৫").replaceAll("6", "৬")
                .replaceAll("7", "৭").replaceAll("8", "৮").replaceAll("9", "৯");
    }

    /**
     * Shows the asked questions with their correct answers in a full-screen dialog.
     */
    public void showAnswers(View view) {
        // The dialog builds its content from a class with null arguments, so the lists go through
        // these static setters, which must be called before show.
        GlobalArrayListForFullScreenFrag.setQuestionList(questionList);
        GlobalArrayListForFullScreenFrag.setCorrectAnsList(answerList);
        new FullScreenDialogFragment.Builder(this)
                .setTitle("সঠিক উত্তর")
                .setContent(MyFullScreenDialogFragment.class, null)
                .build()
                .show(getSupportFragmentManager(), "answers");
    }

    /**
     * Records the player as this week's winner under the name entered.
     */
    public void submitName(View view) {
        // Trimming first means a name made only of spaces is refused as well, and the form stays
        // open.
        String name = nameEt.getText().toString().trim();
        if (name.isEmpty()) {
            Toasty.warning(this, "নাম লিখুন", Toast.LENGTH_SHORT, false).show();
            return;
        }
        HashMap<String, Object> winner = new HashMap<>();
        winner.put("name", name);
        winner.put("grade", grade);
        // The key is the current calendar week under the device's default Calendar rules. setValue
        // replaces the whole winner node, so a later winner in the same week overwrites an earlier
        // one.
        int weekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        FirebaseDatabase.getInstance().getReference("Records").child(String.valueOf(weekOfYear)).child("winner")
                .setValue(winner).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            // This listener is tied to this activity, so it runs only on success and not after the
            // screen is destroyed. On failure the form stays visible and no message is shown.
            @Override
            public void onSuccess(Void aVoid) {
                winnerLayout.setVisibility(View.GONE);
                Toasty.success(ResultActivity.this, "আপনি এই সপ্তাহের সেরা!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, GameTypeActivity.class);
        // CLEAR_TOP plus finish leaves GameTypeActivity on top, so back cannot return to the quiz
        // that led here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
