/*
 * Lists other players marked online under the Realtime Database "users" node and lets the
 * signed-in player invite one to a one-on-one match or answer an invitation. Each user node holds
 * string fields status, requestedBy, requestTo, requestedUser and isAgreed. An invite writes the
 * guest's requestedBy and requestedUser, and the guest's listeners raise an accept/decline dialog
 * whose answer lands in the host's isAgreed, where the host's listener opens CombatActivity or
 * closes the wait dialog. Lifecycle callbacks blank these fields and flip status between online
 * and offline. On the first visit, or with no Firebase user, Google sign-in runs, its ID token
 * becomes a Firebase credential, the user node is written and the activity recreates itself.
 */
package com.elmevan.gkchallenge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Passes itself to ActiveUsersAdapter in onCreate, and onGuestSelected is where an outgoing
 * invitation starts.
 */
public class One2OneCombat extends AppCompatActivity implements GuestSelectListener {

    RecyclerView active_users_recycle;
    DatabaseReference databaseReference;
    /**
     * Parallel lists rebuilt together by getActiveUsers: index i of names, UIDs and photo links
     * refers to the same online user, and the adapter holds these same list objects.
     */
    ArrayList<String> active_users_list, active_users_UID, dpLink;
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    FirebaseUser user;
    /**
     * Set to the child count of the whole users node, so it includes the current user and offline
     * users.
     */
    static long number;

    //Google Sign In
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    int RC_SIGN_IN = 1000;

    //Context
    Context context;

    SignInButton signInButton;
    /**
     * UID of the last player this user invited, set in onGuestSelected and sent as the "guest"
     * extra when that player agrees.
     */
    String guest_user;
    AlertDialog alertDialog;

    /**
     * Stays up while an outgoing invitation waits; onGuestSelected and notifyAgreement change its
     * message, and a decline, a busy guest or onDestroy closes it.
     */
    ProgressDialog requestHandlingPD;

    TextView back_btn;

    /**
     * Kept so onDestroy can detach them; agreementListener being non-null means the listing branch
     * of onCreate registered the first three together.
     */
    ValueEventListener usersListener, requestListener, invitationListener, agreementListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one2_one_combat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Points at the same "users" path as the getReference("users") call in the listing branch.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users");
        active_users_recycle = findViewById(R.id.active_users_recycle);
        back_btn = findViewById(R.id.back_btn);

        requestHandlingPD = new ProgressDialog(this);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CLEAR_TOP, if GameTypeActivity is already below this screen in the task,
                // this screen and anything above that activity are finished.
                Intent intent = new Intent(One2OneCombat.this, GameTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //Initializing Firebase Current User
        user = mAuth.getCurrentUser();

        active_users_list = new ArrayList<>();
        active_users_UID = new ArrayList<>();
        dpLink = new ArrayList<>();


        //Google Sign In
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(One2OneCombat.this, gso);

        //Initializing Shared Preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // FirstCombat defaults to true, so the first launch always goes to sign-in even if a
        // Firebase user exists. A null user also goes there. The flag is saved as false before the
        // sign-in result arrives, so after recreate() a signed-in user takes the listing branch.
        if (!sharedPreferences.getBoolean("FirstCombat", true) && user != null) {
            databaseReference = FirebaseDatabase.getInstance().getReference("users");
            if (user != null) {
                getActiveUsers();
                // getActiveUsers runs first, but Firebase delivers its callbacks later on the main
                // thread, so the adapter is attached before the listener calls
                // notifyDataSetChanged.
                ActiveUsersAdapter activeUsersAdapter = new ActiveUsersAdapter(this.getApplicationContext(), One2OneCombat.this, active_users_list, active_users_UID, user.getUid(), dpLink);
                active_users_recycle.setAdapter(activeUsersAdapter);

                //Initial Request Handler
                requestHandler();
                notifyAgreement();
            }

            active_users_recycle.setLayoutManager(new LinearLayoutManager(One2OneCombat.this, LinearLayoutManager.VERTICAL, false));
        } else {
            signIn();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("FirstCombat", false);
            // commit() writes the flag synchronously, so it is stored before the sign-in screen
            // replaces this one.
            editor.commit();
        }

    }

    /**
     * Host side of an invitation: listens to this user's own isAgreed field. "True" resets the
     * request fields, marks the user offline and starts CombatActivity with guest_user as guest
     * and this UID as host. "False" resets the fields, keeps the user online and closes the wait
     * dialog after a second. Null or "" matches neither branch, so the blanking writes in
     * onResume, onPause and here re-fire the listener without effect.
     */
    private void notifyAgreement() {
        agreementListener = databaseReference.child(user.getUid()).child("isAgreed").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String isAgree = (String) dataSnapshot.getValue();
                Log.wtf("isAgreed", "" + isAgree);
                if (isAgree != null && isAgree.equals("True")) {
                    requestHandlingPD.setMessage("প্রতিপক্ষ সম্মত!");
                    // Keeps the result message visible for about one second before the progress
                    // dialog closes; onDestroy closes it first when this activity finishes below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestHandlingPD.dismiss();
                        }
                    }, 1000);

                    if (user != null) {
                        databaseReference.child(mAuth.getUid()).child("status").setValue("offline");
                        databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
                        databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
                        // Blanking isAgreed re-triggers this listener with "", which both branches
                        // ignore.
                        databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
                        databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
                    }
                    //Start Combat
                    Intent intent = new Intent(One2OneCombat.this, CombatActivity.class);
                    intent.putExtra("guest", guest_user);
                    intent.putExtra("host", user.getUid());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // finish() leads to onDestroy, which dismisses the progress dialog, detaches
                    // the listeners and writes offline again.
                    finish();
                } else if (isAgree != null && isAgree.equals("False")) {
                    // Decline keeps status "online" below, so this user stays in other players'
                    // lists.
                    requestHandlingPD.setMessage("প্রতিপক্ষ অসম্মত!!");

                    if (user != null) {
                        databaseReference.child(mAuth.getUid()).child("status").setValue("online");
                        databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
                        databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
                        databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
                        databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestHandlingPD.dismiss();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Guest side of an invitation. When requestedBy becomes non-empty it holds the inviter's UID.
     * A listener on requestedUser is then attached, and it opens the dialog once the inviter's
     * display name appears there.
     */
    private void requestHandler() {
        requestListener = databaseReference.child(user.getUid()).child("requestedBy")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String host = dataSnapshot.getValue(String.class);
                        if (host != null && host.length() > 0) {
                            //Invitation Request Received
                            if (invitationListener != null) databaseReference.child(user.getUid()).child("requestedUser").removeEventListener(invitationListener);
                            invitationListener = databaseReference.child(user.getUid()).child("requestedUser")
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            String inviter = dataSnapshot.getValue(String.class);

                                            // onGuestSelected writes requestedUser only after
                                            // requestedBy succeeds, so this listener can first see
                                            // "" and fire again when the name arrives.
                                            if (inviter != null && inviter.length() > 0) {
                                                // host is the inviter's UID read from requestedBy;
                                                // inviter is only the display name shown in the
                                                // message.
                                                invitationDialog(user.getUid(), host, inviter);
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });


                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Shows one accept/decline dialog at a time, replacing any earlier one. It cannot be
     * cancelled, so the user must answer. Accepting writes "True" to the host's isAgreed, which
     * the host's notifyAgreement picks up. Declining writes "False" and blanks this user's request
     * fields, but leaves status untouched.
     */
    private void invitationDialog(String guest, String host, String inviter) {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(One2OneCombat.this).create();
        alertDialog.setTitle("আমন্ত্রন!!");
        alertDialog.setMessage(" " + inviter + " আপনাকে এক বনাম এক খেলায় আমন্ত্রন জানিয়েছেন");
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "সম্মত", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This write is what lets the host's agreement listener open its own
                // CombatActivity.
                databaseReference.child(host).child("isAgreed").setValue("True");
                if (user != null) {
                    databaseReference.child(mAuth.getUid()).child("status").setValue("offline");
                    databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
                    databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
                    databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
                    databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
                }

                //Start the game
                Intent intent = new Intent(One2OneCombat.this, CombatActivity.class);
                // The guest launches with the literal string "null" as guest and the inviter's UID
                // as host, while the host passes the real guest UID.
                intent.putExtra("guest", "null");
                intent.putExtra("host", host);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "অসম্মত", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                databaseReference.child(host).child("isAgreed").setValue("False");
                if (user != null) {
                    databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
                    databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
                    databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
                    databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
                }
            }
        });

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        // A database callback can arrive after this activity's window is gone; show() then throws
        // BadTokenException, which is caught so the callback does not crash the app.
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Listens to the whole users node and, on every change, rebuilds the three lists from scratch.
     * It skips this user's own key and keeps only children whose status is exactly "online".
     * Example: self A, B online, C offline gives lists [B] and number 3. A missing dp child is
     * stored as the string "null".
     */
    private void getActiveUsers() {
        //Clear User List
        if (Common.userList.size() > 0) Common.userList.clear();

        usersListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                active_users_list.clear();
                active_users_UID.clear();
                dpLink.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    if (data.getKey().equals(user.getUid())) {
                        continue;
                    }
                    Log.wtf("Count", "" + data.getRef());
                    String name = data.child("name").getValue(String.class);
                    String status = (String) data.child("status").getValue();
                    String dp = "null";
                    if (data.hasChild("dp")) {
                        dp = (String) data.child("dp").getValue();
                    }
                    Log.wtf("Name:", "" + name);
                    Log.wtf("status:", "" + status);
                    if (status != null && status.equals("online")) {
                        active_users_list.add(name);
                        // Child keys within one snapshot are unique and the lists were just
                        // cleared, so this check keeps the UID and photo lists the same length as
                        // the name list.
                        if (!active_users_UID.contains(data.getKey())) {
                            active_users_UID.add(data.getKey());
                            dpLink.add(dp);
                        }
                    }
                }

                // The whole list is refreshed because the lists were rebuilt, not edited in place.
                active_users_recycle.getAdapter().notifyDataSetChanged();
                Log.wtf("request for data changed", "True");

                number = dataSnapshot.getChildrenCount();

                Log.wtf("Dps", Arrays.toString(dpLink.toArray()));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Every time the screen comes to the foreground, this user is marked online and their request
     * fields are cleared, so stale invitations are dropped. user.getPhotoUrl() + "" stores "null"
     * when there is no photo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read because sign-in may have changed the current user since onCreate.
        user = mAuth.getCurrentUser();
        if (user != null) {
            databaseReference.child(mAuth.getUid()).child("status").setValue("online");
            databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
            databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
            databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
            databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
            databaseReference.child(mAuth.getUid()).child("name").setValue(user.getDisplayName());
            databaseReference.child(mAuth.getUid()).child("dp").setValue(user.getPhotoUrl() + "");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestHandlingPD.dismiss();
        // Guarded together because all three were registered only in the listing branch of
        // onCreate; user is non-null there.
        if (agreementListener != null) {
            databaseReference.removeEventListener(usersListener);
            databaseReference.child(user.getUid()).child("requestedBy").removeEventListener(requestListener);
            databaseReference.child(user.getUid()).child("isAgreed").removeEventListener(agreementListener);
        }
        // Exists only after at least one invitation was received.
        if (invitationListener != null) databaseReference.child(user.getUid()).child("requestedUser").removeEventListener(invitationListener);
        // Same reset as onPause, written again so a destroy that follows a pause still leaves
        // status offline and the request fields blank.
        if (user != null) {
            databaseReference.child(mAuth.getUid()).child("status").setValue("offline");
            databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
            databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
            databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
            databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
            databaseReference.child(mAuth.getUid()).child("name").setValue(user.getDisplayName());
            databaseReference.child(mAuth.getUid()).child("dp").setValue(user.getPhotoUrl() + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen marks the user offline and blanks the request fields, so other
        // players stop listing them and a pending invitation is dropped; onResume sets status back
        // to online.
        if (user != null) {
            databaseReference.child(mAuth.getUid()).child("status").setValue("offline");
            databaseReference.child(mAuth.getUid()).child("requestedBy").setValue("");
            databaseReference.child(mAuth.getUid()).child("requestTo").setValue("");
            databaseReference.child(mAuth.getUid()).child("isAgreed").setValue("");
            databaseReference.child(mAuth.getUid()).child("requestedUser").setValue("");
            databaseReference.child(mAuth.getUid()).child("name").setValue(user.getDisplayName());
            databaseReference.child(mAuth.getUid()).child("dp").setValue(user.getPhotoUrl() + "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("ID", "firebaseAuthWithGoogle:" + account.getId());
                Toasty.success(getApplicationContext(), "সফলভাবে সাইন ইন করেছেন", Toast.LENGTH_SHORT).show();
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("Failed ", "Google sign in failed");
                Toasty.error(getApplicationContext(), "সাইন ইন করতে ব্যর্থ হয়েছেন", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // A Google credential needs only the ID token here; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("Message", "signInWithCredential:success");
                            user = mAuth.getCurrentUser();


                            // Builds only name, status and dp; setValue below replaces the whole
                            // node with these three fields.
                            HashMap<String, String> insertItem = new HashMap<>();
                            insertItem.put("name", user.getDisplayName());
                            Log.d("name", user.getDisplayName());
                            insertItem.put("status", "online");
                            insertItem.put("dp", user.getPhotoUrl() + "");


                            if (mAuth.getUid() != null) {
                                // setValue replaces the whole user node with just name, status and
                                // dp. The request fields are written again by onResume after
                                // recreate().
                                databaseReference
                                        .child(user.getUid())
                                        .setValue(insertItem).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toasty.success(getApplicationContext(), "ডাটাবেজ এ যোগ করা হয়েছে", Toast.LENGTH_LONG, false).show();
                                        // Reruns onCreate. FirstCombat is already false and the
                                        // user is now signed in, so the listing branch runs and
                                        // onResume fills in the blank request fields.
                                        recreate();
                                    }
                                });
                            }
                            Log.wtf("Data", user.getEmail() + user.getDisplayName() + user.getUid() + "\n" + user.getPhotoUrl());
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("Message", "signInWithCredential:failure", task.getException());
                            Toasty.error(getApplicationContext(), "প্রমাণিকরণ ব্যর্থ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onGuestSelected(String host, String guestName, String guest) {
        Log.wtf("Host", host);
        Log.wtf("Guest", guest);

        // Saved before the database writes so notifyAgreement can pass it to CombatActivity once
        // the guest agrees.
        guest_user = guest;

        requestHandlingPD.show();
        requestHandlingPD.setMessage("আমন্ত্রন জানানো হচ্ছে!");

        databaseReference.child(guest).child("requestedBy").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String oldRequest = (String) dataSnapshot.getValue();
                if (oldRequest!=null && oldRequest.length() == 0 && host.length() > 0) {

                    databaseReference.child(guest).child("requestedBy").setValue(host).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            databaseReference.child(host).child("requestTo").setValue(guest).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Changed only after requestTo is written; the dialog then
                                    // stays open until notifyAgreement sees the answer.
                                    requestHandlingPD.setMessage("আমন্ত্রন জানানো হয়েছে!\nসম্মতির জন্য অপেক্ষা করুন...");
                                }
                            });
                            if (user != null) {
                                // This write fires the guest's requestedUser listener, which shows
                                // the invitation dialog with this name.
                                databaseReference.child(guest).child("requestedUser").setValue(user.getDisplayName());
                            }
                        }
                    });
                }
                else if(oldRequest!=null){
                    requestHandlingPD.dismiss();
                    Toasty.info(getApplicationContext(), "ব্যবহারকারী ব্যস্ত", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the new GameTypeActivity start with CLEAR_TOP reuses
        // an existing instance lower in the task, as the back button also does.
        super.onBackPressed();
        Intent intent = new Intent(One2OneCombat.this, GameTypeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
