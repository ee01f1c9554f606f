/*
 * Tests the One2OneCombat lobby: sign-in, each user's node under users/<uid>, the list of other
 * online users, and invitations. signIn builds the lobby and answers the sign-in activity it
 * started with an account made by GoogleSignInAccount.zab from JSON holding an unsigned token.
 * otherDevice writes a user node as another device would. An invitation passes through
 * requestedBy, requestTo, requestedUser and isAgreed, and an acceptance opens CombatActivity with
 * guest and host extras that depend on which side accepted.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class OneToOneTest extends AppTest {

    private static ActivityController<One2OneCombat> signIn(String uid, String name) throws Exception {
        ActivityController<One2OneCombat> controller = Robolectric.buildActivity(One2OneCombat.class).setup();
        // The claims are base64url-encoded without padding, and the picture claim becomes the
        // stored dp.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + uid + "@x.com\",\"picture\":\"https://x.com/p.png\"}";
        String token = "eyJhbGciOiJub25lIn0." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        // The token and display name go into JSON that zab turns into an account; expirationTime
        // is set far ahead.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + uid + "\",\"tokenId\":\"" + token
                + "\",\"displayName\":\"" + name + "\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        ShadowActivity shadow = shadowOf(controller.get());
        // The result answers the intent the lobby started, using RESULT_OK and the account under
        // "googleSignInAccount".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        idle(100);
        return controller;
    }

    /**
     * A non-empty requestedBy marks the user as busy, as busyUserIsNotInvited shows; dp "null"
     * means no picture.
     */
    private static void otherDevice(String uid, String name, String requestedBy) {
        Map<String, String> node = new HashMap<>();
        node.put("name", name);
        node.put("status", "online");
        node.put("dp", "null");
        node.put("requestedBy", requestedBy);
        node.put("requestTo", "");
        node.put("isAgreed", "");
        node.put("requestedUser", "");
        db("users/" + uid).setValue(node);
        idle(100);
    }

    @Test
    public void signInRegistersUserOnlineAndRecreatesIntoLobby() throws Exception {
        One2OneCombat lobby = signIn("u1", "Abul Kalam").get();
        // An adapter on the list means the lobby is showing.
        assertNotNull(((RecyclerView) lobby.findViewById(R.id.active_users_recycle)).getAdapter());
        assertEquals("Abul Kalam", read("users/u1/name"));
        assertEquals("online", read("users/u1/status"));
        assertEquals("https://x.com/p.png", read("users/u1/dp"));
    }

    @Test
    public void failedSignInShowsFailureAndWritesNothing() {
        One2OneCombat activity = Robolectric.buildActivity(One2OneCombat.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The sign-in is cancelled with status SIGN_IN_FAILED instead of returning an account.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED)));
        idle(100);
        assertEquals("সাইন ইন করতে ব্যর্থ হয়েছেন", ShadowToast.getTextOfLatestToast());
        // Nothing at all is written under users.
        assertNull(read("users"));
    }

    /** The listed user's tap writes the invitation; their acceptance opens the duel as host. */
    @Test
    public void invitedUserAcceptingOpensDuelAsHost() throws Exception {
        ActivityController<One2OneCombat> controller = signIn("me", "Abul Kalam");
        One2OneCombat lobby = controller.get();
        otherDevice("other", "Rahim Uddin", "");
        RecyclerView list = lobby.findViewById(R.id.active_users_recycle);
        // The signed-in user is left out, so only the other device is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Rahim Uddin", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // With dp "null", the initials of the name's words are shown and the image view is gone.
        assertEquals("RU", ((TextView) row.findViewById(R.id.dp)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.dp_image).getVisibility());

        // Tapping the card writes requestedBy and requestedUser on the other node and requestTo on
        // one's own.
        row.findViewById(R.id.cardView).performClick();
        idle(100);
        assertEquals("me", read("users/other/requestedBy"));
        assertEquals("other", read("users/me/requestTo"));
        assertEquals("Abul Kalam", read("users/other/requestedUser"));

        // The other side's acceptance arrives as "True" on one's own isAgreed; the inviter opens
        // the duel as host and goes "offline".
        db("users/me/isAgreed").setValue("True");
        idle(100);
        Intent duel = shadowOf(lobby).getNextStartedActivity();
        assertEquals(CombatActivity.class.getName(), duel.getComponent().getClassName());
        assertEquals("other", duel.getStringExtra("guest"));
        assertEquals("me", duel.getStringExtra("host"));
        assertEquals("offline", read("users/me/status"));
        controller.pause().stop().destroy();
        // Destroying the lobby dismisses its request progress dialog.
        assertFalse(lobby.requestHandlingPD.isShowing());
    }

    /** Names with a leading, a double or no space at all still give initials. */
    @Test
    public void initialsSkipEmptyWords() throws Exception {
        One2OneCombat lobby = signIn("me", "Abul Kalam").get();
        // Expected results: " Rahim" gives "R", a double space still gives two initials "RU", and
        // an empty name gives "".
        otherDevice("a", " Rahim", "");
        otherDevice("b", "Rahim  Uddin", "");
        otherDevice("c", "", "");
        RecyclerView list = lobby.findViewById(R.id.active_users_recycle);
        assertEquals("R", ((TextView) list.getChildAt(0).findViewById(R.id.dp)).getText().toString());
        assertEquals("RU", ((TextView) list.getChildAt(1).findViewById(R.id.dp)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(2).findViewById(R.id.dp)).getText().toString());
    }

    /** A lobby left and opened again: only the open one answers the acceptance. */
    @Test
    public void closedLobbyNoLongerAnswers() throws Exception {
        ActivityController<One2OneCombat> closed = signIn("me", "Abul Kalam");
        // The second lobby is built without a new sign-in, yet it acts for "me", so the sign-in
        // carries over.
        closed.pause().stop().destroy();
        One2OneCombat lobby = Robolectric.buildActivity(One2OneCombat.class).setup().get();
        otherDevice("other", "Rahim Uddin", "");
        ((RecyclerView) lobby.findViewById(R.id.active_users_recycle)).getChildAt(0).findViewById(R.id.cardView).performClick();
        idle(100);
        db("users/me/isAgreed").setValue("True");
        idle(100);
        assertNotNull(shadowOf(lobby).getNextStartedActivity());
        // Only the open lobby starts the duel; the destroyed one never starts CombatActivity.
        assertNotEquals(CombatActivity.class.getName(), shadowOf(closed.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listedUserWithPictureShowsThePicture() throws Exception {
        One2OneCombat lobby = signIn("me", "Abul Kalam").get();
        otherDevice("other", "Rahim Uddin", "");
        // Once a picture URL is set, the image shows and the initials are hidden.
        db("users/other/dp").setValue("https://x.com/p.png");
        idle(100);
        View row = ((RecyclerView) lobby.findViewById(R.id.active_users_recycle)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.dp_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.dp).getVisibility());
    }

    @Test
    public void busyUserIsNotInvited() throws Exception {
        One2OneCombat lobby = signIn("me", "Abul Kalam").get();
        // requestedBy is already "third", so the tap only toasts and writes nothing.
        otherDevice("other", "Rahim Uddin", "third");
        ((RecyclerView) lobby.findViewById(R.id.active_users_recycle)).getChildAt(0).findViewById(R.id.cardView).performClick();
        idle(100);
        assertEquals("ব্যবহারকারী ব্যস্ত", ShadowToast.getTextOfLatestToast());
        assertEquals("third", read("users/other/requestedBy"));
        assertEquals("", read("users/me/requestTo"));
    }

    /** Declining answers "False" to the host; a later invitation accepted answers "True" and opens the duel as guest. */
    @Test
    public void invitationDialogDeclineThenAccept() throws Exception {
        One2OneCombat lobby = signIn("me", "Abul Kalam").get();
        // An invitation is written onto one's own node; the dialog shows the inviter's name.
        db("users/me/requestedBy").setValue("host");
        db("users/me/requestedUser").setValue("Karim");
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Karim"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        // Declining writes "False" to the inviter's isAgreed, clears one's own requestedBy and
        // keeps the lobby open.
        assertEquals("False", read("users/host/isAgreed"));
        assertEquals("", read("users/me/requestedBy"));
        assertFalse(lobby.isFinishing());

        db("users/me/requestedBy").setValue("host");
        db("users/me/requestedUser").setValue("Karim");
        idle(100);
        // The second invitation opens a second dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("True", read("users/host/isAgreed"));
        Intent duel = shadowOf(lobby).getNextStartedActivity();
        assertEquals(CombatActivity.class.getName(), duel.getComponent().getClassName());
        // Accepting opens the duel with guest "null" and the inviter's uid as host, and closes the
        // lobby.
        assertEquals("null", duel.getStringExtra("guest"));
        assertEquals("host", duel.getStringExtra("host"));
        assertTrue(lobby.isFinishing());
    }
}
