/*
 * Shared Robolectric base class for the app's tests. @Before resets process-wide statics that
 * would otherwise carry over between tests in one JVM. @After tears down the Firebase app and the
 * Picasso singleton that CustomFontApp.onCreate creates for each test application. The static
 * helpers give tests database references, a main-looper clock, blocking reads and the visible
 * texts of a view tree.
 */
package com.elmevan.gkchallenge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests: each starts with an empty database, no signed-in user, an empty
 * Common.questionList, and the media info a device would give MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcessState() throws Exception {
        // ShadowMediaPlayer needs media info for every data source it prepares; here each one gets
        // a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Common.questionList.clear();
        // The listener is static, so a screen from an earlier test would otherwise still receive
        // connectivity broadcasts.
        ConnectivityReceiver.connectivityReceiverListener = null;
        // The private static instance field is cleared by reflection, so getInstance builds a new
        // object against the current test's FirebaseApp.
        for (Class<?> singleton : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void clearFirebaseApp() throws Exception {
        // This clears the registered apps, so the next test's CustomFontApp.onCreate can
        // initialise a default app again.
        FirebaseApp.clearInstancesForTest();
        // Picasso.setSingletonInstance rejects a second call while a singleton exists, so the
        // field is nulled before the next onCreate. The old instance is then shut down.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        picasso.shutdown();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Runs what the main looper has due within the next ms milliseconds. */
    static void idle(long ms) {
        // idleFor advances the paused main looper's clock and runs the tasks due in that window;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The value stored at path, read the way the app reads it. */
    static Object read(String path) {
        // The one-element array lets the anonymous listener hand its value back to this method.
        Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback arrives through the main looper, so it must be idled before returning; if
        // the callback has not fired, the result is null.
        idle(0);
        return value[0];
    }

    static String[] titles() {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.menuTitles);
    }

    /** The texts of the visible TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Views that are not VISIBLE are skipped together with all their descendants. Texts are
        // gathered depth-first, so a parent's own text comes before its children's.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
