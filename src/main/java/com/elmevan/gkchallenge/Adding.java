/*
 * Hosts a theme toggle and a test write to Firebase Realtime Database. The dark-mode flag saved in
 * SharedPref chooses the theme before super.onCreate runs and also sets the switch. Flipping the
 * switch stores the new flag and restarts this activity so the theme takes effect. save overwrites
 * a fixed database node with three fixed fields and shows a toast with the result.
 */
package com.elmevan.gkchallenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class Adding extends AppCompatActivity {

    SharedPref sharedPref;
    Switch aSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, or the views are
        // inflated with the manifest's theme instead.
        sharedPref = new SharedPref(this);
        if(sharedPref.loadState() != false)
        {
            setTheme(R.style.darkTheme);
        }
        else
        {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adding);


        aSwitch = findViewById(R.id.switch1);

        // The switch is checked before its listener is attached below, so this does not set off a
        // restart.
        if(sharedPref.loadState() == true)
        {
            aSwitch.setChecked(true);
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    sharedPref.setSatate(true);
                    restartApp();
                }
                else
                {
                    sharedPref.setSatate(false);
                    restartApp();
                }
            }
        });

    }

    /**
     * Starts a fresh copy of this activity and finishes the current one, which recreates the
     * screen under the newly stored theme.
     */
    private void restartApp()
    {
        Intent i = new Intent(getApplicationContext(),Adding.class);
        startActivity(i);
        finish();
    }


    public void save(View view) {
        // setValue replaces everything under this node, so existing children are removed rather
        // than merged.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference()

                .child("\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6 \u09ac\u09bf\u09b7\u09df\u09be\u09ac\u09b2\u09c0")
                .child("\u09aa\u09cd\u09b0\u09be\u099a\u09c0\u09a8 \u0987\u09a4\u09bf\u09b9\u09be\u09b8");

        HashMap hashMap = new HashMap();
        hashMap.put("question","Hello");
        hashMap.put("optA","Hello");
        hashMap.put("optB","Hello");
        // Task completion listeners run on the main thread by default, so the toasts can be shown
        // directly.
        reference.setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    Toasty.info(Adding.this, "Done", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toasty.error(Adding.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, MainActivity is started
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(Adding.this, MainActivity.class));
    }
}
