/*
 * Reads data.json from assets and picks the array under set.<item>. For each entry it builds a
 * Question, appends it to Common.questionList and starts a write at set/<item>/<i>. Every write
 * task is collected, and DataShow opens only after all of them succeed. A read or parse failure
 * shows the exception text and stops before any write result is awaited.
 */
package com.elmevan.gkchallenge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts set "item" of data.json into the database under set/<item>/<i> and into
 * Common.questionList, index i matching child "i", then opens DataShow on it.
 */
public class SaveData extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_data);
        TextView status = findViewById(R.id.status);
        final String item = getIntent().getStringExtra("item");

        // The list is cleared first so that list positions line up with the child keys 0..n-1
        // written below.
        Common.questionList.clear();
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("set").child(item);
        List<Task<Void>> writes = new ArrayList<>();
        try {
            InputStream is = getAssets().open("data.json");
            // The whole asset is read into one buffer sized from available() and then decoded as
            // UTF-8 before parsing.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // This throws when the set object or the item array is absent, and the catch turns
            // that into the status text.
            JSONArray questions = new JSONObject(new String(buffer, "UTF-8")).getJSONObject("set").getJSONArray(item);
            for (int i = 0; i < questions.length(); i++) {
                JSONObject jo = questions.getJSONObject(i);
                Question question = new Question(jo.getString("optionA"), jo.getString("optionB"), jo.getString("optionC"),
                        jo.getString("optionD"), jo.getString("answer"), jo.getString("question"));
                Common.questionList.add(question);
                // setValue serialises the Question through its getters, so each child gets the
                // keys question, optionA to optionD and answer.
                writes.add(reference.child(String.valueOf(i)).setValue(question));
            }
        } catch (Exception e) {
            status.setText(e.toString());
            return;
        }
        status.setText("Saving " + writes.size() + " questions to set/" + item);

        // whenAll succeeds only when every write has succeeded, and with no questions it completes
        // at once. The listener is bound to this activity, so navigation does not happen after it
        // is destroyed.
        Tasks.whenAll(writes).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Intent intent = new Intent(SaveData.this, DataShow.class);
                intent.putExtra("title", item);
                startActivity(intent);
                finish();
            }
        });
    }
}
