/*
 * Shows the questions of one set, named by the "title" intent extra, and lets a long press edit a
 * question. The list adapter draws from Common.questionList, and the edit dialog takes its
 * starting values from the same index, while saves go to Firebase under set/<title>/<index>. A
 * save needs all five text fields filled and an option checked; the label of the checked option
 * decides which option text becomes the answer. The shared list itself is not changed here.
 */
package com.elmevan.gkchallenge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

public class DataShow extends AppCompatActivity {

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    ListView listView;
    /**
     * Static, so it holds the title of the most recently opened set beyond this instance; each
     * onCreate overwrites it.
     */
    static String title;
    Bundle bundle;
    HashMap<String,String> questionHashMap = new HashMap<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_show);

        // The intent must carry extras with a "title" string, because getExtras() returns null
        // when there are none and getString would then throw.
        bundle = getIntent().getExtras();
        title = bundle.getString("title");

        setTitle(title);

        listView = findViewById(R.id.dataShowList);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Each question is stored as a child of this node, keyed by its list position.
        databaseReference = firebaseDatabase.getReference("set").child(title);

        DataShowingAdapter dataShowingAdapter = new DataShowingAdapter(getBaseContext());
        listView.setAdapter(dataShowingAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {

                AlertDialog.Builder builder = new AlertDialog.Builder(DataShow.this);
                // The title shows the zero-based index, which is the same number as the database
                // key.
                builder.setTitle("Update Question Number:\t"+i);
                builder.setCancelable(false);
                final View customLayout = getLayoutInflater().inflate(R.layout.update_question, null);

                final EditText questionET = customLayout.findViewById(R.id.questionET);
                final EditText optAET = customLayout.findViewById(R.id.optAET);
                final EditText optBET = customLayout.findViewById(R.id.optBET);
                final EditText optCET = customLayout.findViewById(R.id.optCET);
                final EditText optDET = customLayout.findViewById(R.id.optDET);
                final RadioGroup group = customLayout.findViewById(R.id.radioGroup);

                // The fields start with the current values; the hints repeat them so the old text
                // stays visible if a field is cleared.
                questionET.setText(Common.questionList.get(i).getQuestion());
                optAET.setText(Common.questionList.get(i).getOptionA());
                optBET.setText(Common.questionList.get(i).getOptionB());
                optCET.setText(Common.questionList.get(i).getOptionC());
                optDET.setText(Common.questionList.get(i).getOptionD());

                questionET.setHint(Common.questionList.get(i).getQuestion());
                optAET.setHint(Common.questionList.get(i).getOptionA());
                optBET.setHint(Common.questionList.get(i).getOptionB());
                optCET.setHint(Common.questionList.get(i).getOptionC());
                optDET.setHint(Common.questionList.get(i).getOptionD());




                builder.setView(customLayout);
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int which) {

                        // Values are trimmed, so a field holding only spaces counts as empty in
                        // the check below.
                        String question = questionET.getText().toString().trim();
                        String optA = optAET.getText().toString().trim();
                        String optB = optBET.getText().toString().trim();
                        String optC = optCET.getText().toString().trim();
                        String optD = optDET.getText().toString().trim();

                        int selectedId = group.getCheckedRadioButtonId();

                        // Returns null when nothing is checked. radioButton is only used after the
                        // NO_ID check below.
                        RadioButton radioButton = customLayout.findViewById(selectedId);

                        // View.NO_ID means no option is selected; any empty field also blocks the
                        // save.
                        if(group.getCheckedRadioButtonId() == View.NO_ID || question.isEmpty() || optA.isEmpty() || optB.isEmpty() || optC.isEmpty() || optD.isEmpty())
                        {
                            Toasty.warning(getBaseContext(), "Fill Every Fields", Toast.LENGTH_SHORT, false).show();
                        }

                        else
                        {
                            String correctAns="";

                            // The answer is picked by matching the button's label exactly; a label
                            // other than these four leaves correctAns empty, and that empty answer
                            // is still saved.
                            if(radioButton.getText().equals("opt A"))
                            {
                               correctAns = optA;
                            }

                            else if(radioButton.getText().equals("opt B"))
                            {
                                correctAns = optB;
                            }

                            else if(radioButton.getText().equals("opt C"))
                            {
                                correctAns = optC;
                            }

                            else if(radioButton.getText().equals("opt D"))
                            {
                                correctAns = optD;
                            }

                            // questionHashMap is a field reused across updates. Every key is
                            // overwritten each time.
                            questionHashMap.put("question",question);
                            questionHashMap.put("answer",correctAns);
                            questionHashMap.put("optionA",optA);
                            questionHashMap.put("optionB",optB);
                            questionHashMap.put("optionC",optC);
                            questionHashMap.put("optionD",optD);

                            // setValue replaces the whole child at this index, so fields missing
                            // from the map are removed. The key is the string form of i, so row 3
                            // writes to set/<title>/3.
                            databaseReference.child(String.valueOf(i)).setValue(questionHashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if(task.isSuccessful())
                                    {
                                        // The inputs and the radio group are cleared only after
                                        // the write has succeeded.
                                        Toasty.success(getBaseContext(), "Successfully updated as Child : " + i + " ").show();
                                        questionET.setText("");
                                        optAET.setText("");
                                        optBET.setText("");
                                        optCET.setText("");
                                        optDET.setText("");

                                        group.clearCheck();
                                        dialogInterface.dismiss();
                                    }
                                    else
                                    {
                                        // A cancelled task has no exception, so getException() is
                                        // read only when the failure was not a cancellation.
                                        Toasty.error(getBaseContext(), task.isCanceled() ? "Cancelled" : task.getException().toString()).show();
                                    }
                                }
                            });

                        }





                    }
                });
                
                // With a null listener, Cancel simply dismisses the dialog.
                builder.setNegativeButton("Cancel", null);
                
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }
}
