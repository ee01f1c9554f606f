/*
 * Robolectric tests of the typewriter text in the ABoutUs dialog, hosted in a set-up
 * GameTypeActivity. The main looper clock is advanced with idle so the typing callbacks run. One
 * test waits long enough for the full title and body to appear. The other checks that dismissing
 * the dialog stops any further typing.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsTest extends AppTest {

    /**
     * The dialog is shown through the same FullScreenDialogFragment builder the app uses, so the
     * content's views exist once show returns.
     */
    private static FullScreenDialogFragment show() {
        GameTypeActivity host = Robolectric.buildActivity(GameTypeActivity.class).setup().get();
        FullScreenDialogFragment dialog = new FullScreenDialogFragment.Builder(host)
                .setTitle("About us").setContent(ABoutUs.class, null).build();
        dialog.show(host.getSupportFragmentManager(), "aboutUs");
        return dialog;
    }

    @Test
    public void aboutUsTypesTitleAndContacts() {
        FullScreenDialogFragment dialog = show();
        // 15 seconds of looper time is taken as long enough for both texts to finish typing.
        idle(15000);
        assertTrue(dialog.getDialog().isShowing());
        TextView title = dialog.requireView().findViewById(R.id.typeWriterViewTitle);
        TextView body = dialog.requireView().findViewById(R.id.typeWriterView);
        assertEquals("Example Labs", title.getText().toString().trim());
        assertTrue(body.getText().toString().startsWith("e-mail:"));
        assertTrue(body.getText().toString().endsWith("technology."));
    }

    @Test
    public void closingTheDialogStopsTyping() {
        FullScreenDialogFragment dialog = show();
        idle(1000);
        TextView body = dialog.requireView().findViewById(R.id.typeWriterView);
        // After dismissing and a short idle the typed text is captured; 15 more seconds must leave
        // it unchanged, which shows no typing callback runs after close.
        dialog.dismiss();
        idle(10);
        String typed = body.getText().toString();
        idle(15000);
        assertTrue(typed.startsWith("e-mail:"));
        assertEquals(typed, body.getText().toString());
    }
}
