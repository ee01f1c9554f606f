/*
 * Tests the two-player duel in CombatActivity against the room node at ROOM. signIn makes Firebase
 * Auth report a given uid by building an unsigned ID token for it. The "guest" and "host" extras
 * choose the role, and guest "null" plays the invited side. Host tests seed every category through
 * hostCategories and check that the room gets a 20-question set, isUploaded, points, a done flag
 * and both road maps; guest tests write the room themselves. The other tests leave at each stage
 * (while loading, mid-question, from the back dialog, before the upload) and check that nothing
 * loads, uploads or moves on afterwards.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuelTest extends AppTest {

    /**
     * Every test here reads and writes this single room node.
     */
    private static final String ROOM = "gameRooms/hostvsguest";

    private static void signIn(String uid) {
        // The uid is used as the subject, the display name and the email's local part.
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + uid + "\",\"email\":\"" + uid + "@x.com\"}";
        // The payload is base64url-encoded without padding, as the token format requires; the
        // header and signature segments are fixed strings.
        String token = "eyJhbGciOiJub25lIn0." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
    }

    /**
     * Questions are keyed "0" to count-1, and the answer letter cycles through A, B, C and D. For
     * example, prefix "g" with i = 5 gives options "g5A" to "g5D" and answer "g5B", since 5 % 4 =
     * 1.
     */
    private static Map<String, Object> questions(String prefix, int count) {
        Map<String, Object> set = new HashMap<>();
        for (int i = 0; i < count; i++) {
            Map<String, String> q = new HashMap<>();
            q.put("question", prefix + i);
            for (String option : new String[]{"A", "B", "C", "D"}) q.put("option" + option, prefix + i + option);
            q.put("answer", prefix + i + "ABCD".charAt(i % 4));
            set.put("" + i, q);
        }
        return set;
    }

    /**
     * Only builds the controller, so each test chooses how far the lifecycle goes.
     */
    private static ActivityController<CombatActivity> duel(String guest, String host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombatActivity.class)
                .putExtra("guest", guest).putExtra("host", host);
        return Robolectric.buildActivity(CombatActivity.class, intent);
    }

    /**
     * The idle after setup lets the database callbacks started during creation deliver.
     */
    private static CombatActivity start(String guest, String host) {
        CombatActivity activity = duel(guest, host).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Category t gets the prefix "t-", so no two categories share a question text.
     */
    private static void hostCategories(int size) {
        String[] titles = titles();
        for (int t = 0; t < titles.length; t++) db("set/" + titles[t]).setValue(questions(t + "-", size));
    }

    private static String text(CombatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The host uploads 20 questions, plays them, and after the guest is done wins and sees both road maps. */
    @Test
    public void hostDuelEndsWithResultAndRoadMaps() {
        signIn("host");
        // Each category gets 203 questions, yet the room must end up with exactly 20.
        hostCategories(203);
        CombatActivity activity = start("guest", "host");
        assertEquals("True", read(ROOM + "/isUploaded"));
        assertEquals(20, ((Map<?, ?>) read(ROOM + "/set")).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        assertEquals(read(ROOM + "/set/0/question"), text(activity, R.id.textView));

        for (int n = 0; n < 20; n++) {
            Object answer = read(ROOM + "/set/" + n + "/answer");
            for (int id : new int[]{R.id.optA, R.id.optB, R.id.optC, R.id.optD}) {
                // For n < 12 this clicks the option equal to the answer; from n = 12 on it clicks
                // the first option that differs, giving 12 right out of 20.
                if (text(activity, id).equals(answer) == n < 12) {
                    activity.findViewById(id).performClick();
                    break;
                }
            }
            // Waiting 2000 ms per question lets the feedback pass and the next question appear.
            idle(2000);
        }
        assertEquals("12:20", read(ROOM + "/hostPoint"));
        assertEquals("True", read(ROOM + "/hostDone"));

        // The guest's side is played by writing its points, road map and done flag straight into
        // the room.
        db(ROOM + "/guestPoint").setValue("5:20");
        db(ROOM + "/guestRoadMap").setValue("1 1 1 1 1 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0");
        db(ROOM + "/guestDone").setValue("True");
        idle(100);
        // The opponent's "5:20" is shown in Bengali digits.
        assertEquals("৫:২০", text(activity, R.id.opPoint));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("আপনি জিতেছেন!!!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        String[] rows = text(activity, R.id.roadMap).split("\n");
        assertEquals(20, rows.length);
        // Each row reads number, own mark, then opponent's mark. Row 6 (n = 5) was right for the
        // host but is the guest's first 0; at row 13 the host has begun answering wrong and the
        // guest's map is 0.
        assertEquals("১. ✔  |  ✔", rows[0]);
        assertEquals("৬. ✔  |  ✘", rows[5]);
        assertEquals("১৩. ✘  |  ✘", rows[12]);
        assertEquals("আপনার সঠিক: ১২", text(activity, R.id.myRight));
        assertEquals("প্রতিপক্ষের সঠিক: ৫", text(activity, R.id.opRight));
    }

    @Test
    public void guestWaitsForUploadThenLoadsRoomQuestions() {
        signIn("guest");
        // Guest "null" is the invited side, which waits for the host's upload.
        CombatActivity activity = start("null", "host");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        db(ROOM + "/set").setValue(questions("g", 20));
        idle(100);
        // A set without isUploaded "True" does not start the match.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        db(ROOM + "/isUploaded").setValue("True");
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        assertEquals("g0", text(activity, R.id.textView));
    }

    /** The host leaves mid-question and comes back: the room stays, and the question goes on with its timer and sounds. */
    @Test
    public void hostReturningMidQuestionKeepsRoomAndGoesOn() {
        signIn("host");
        hostCategories(203);
        ActivityController<CombatActivity> controller = duel("guest", "host").setup();
        idle(100);
        CombatActivity activity = controller.get();
        // As on a device, starting a released player throws.
        shadowOf(activity.rightSound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Object set = read(ROOM + "/set");
        // The activity is stopped for a second and then restarted, as when leaving and coming back
        // to the app.
        controller.pause().stop();
        idle(1000);
        controller.restart().resume();
        idle(100);
        // The room's set and points are untouched, and the same question is still shown.
        assertEquals(set, read(ROOM + "/set"));
        assertEquals("0:0", read(ROOM + "/hostPoint"));
        assertEquals(read(ROOM + "/set/0/question"), text(activity, R.id.textView));
        String time = text(activity, R.id.timerTv);
        idle(3000);
        // After 3000 ms the timer text has changed, so the countdown resumed.
        assertNotEquals(time, text(activity, R.id.timerTv));
        for (int id : new int[]{R.id.optA, R.id.optB, R.id.optC, R.id.optD}) {
            if (text(activity, id).equals(read(ROOM + "/set/0/answer"))) activity.findViewById(id).performClick();
        }
        idle(1500);
        // The correct answer raises the point to "1:1", and the second question follows.
        assertEquals("1:1", read(ROOM + "/hostPoint"));
        assertEquals(read(ROOM + "/set/1/question"), text(activity, R.id.textView));
    }

    /** Categories large enough to pass the threshold early: the room's set is written once, and the match starts on it. */
    @Test
    public void hostUploadsRoomSetOnce() {
        signIn("host");
        // Categories of 300 questions each are used here.
        hostCategories(300);
        List<Object> lastSlot = new ArrayList<>();
        // Registered before the activity starts so it sees every write to slot 19; exactly one
        // non-null value means the set was written once.
        db(ROOM + "/set/19").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) lastSlot.add(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        CombatActivity activity = start("guest", "host");
        assertEquals(1, lastSlot.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.superLinear).getVisibility());
        assertEquals(read(ROOM + "/set/0/question"), text(activity, R.id.textView));
    }

    /** A host who leaves while the categories are still loading leaves nothing behind that loads or uploads later. */
    @Test
    public void hostLeavingWhileLoadingUploadsNothing() {
        signIn("host");
        hostCategories(203);
        // The lifecycle runs to destroy with no idle in between, so the categories are still
        // loading when the host leaves.
        duel("guest", "host").create().start().resume().pause().stop().destroy();
        idle(100);
        // No room node exists, and no questions were kept.
        assertNull(read(ROOM));
        assertTrue(Common.questionList.isEmpty());
    }

    /** Leaving from the back dialog: a pending next question doesn't come, and stopping after a live question is safe. */
    @Test
    public void hostLeavingFromBackDialogEndsTheDuelThere() {
        signIn("host");
        hostCategories(203);
        // One pass answers before leaving and one does not.
        for (boolean answered : new boolean[]{true, false}) {
            ActivityController<CombatActivity> controller = duel("guest", "host").setup();
            idle(100);
            CombatActivity activity = controller.get();
            shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            if (answered) activity.findViewById(R.id.optA).performClick();
            activity.onBackPressed();
            // The negative button of the back dialog is the leave choice here.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // idle(0) runs only the work that is due now, before stop.
            idle(0);
            controller.pause().stop();
            // Even 2000 ms later the point stays "0:0", and the next screen is the lobby.
            idle(2000);
            assertEquals("0:0", read(ROOM + "/hostPoint"));
            assertEquals(One2OneCombat.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            controller.destroy();
        }
    }

    /** A guest who left before the upload loads nothing later. */
    @Test
    public void guestLeavingBeforeUploadLoadsNothing() {
        signIn("guest");
        // The guest is destroyed before the room is written, so the later set and flag must load
        // nothing.
        duel("null", "host").setup().pause().stop().destroy();
        db(ROOM + "/set").setValue(questions("g", 20));
        db(ROOM + "/isUploaded").setValue("True");
        idle(100);
        assertTrue(Common.questionList.isEmpty());
    }
}
