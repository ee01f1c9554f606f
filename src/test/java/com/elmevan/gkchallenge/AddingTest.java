/*
 * Tests Adding. The dark-theme switch must store its choice in SharedPref and restart the screen
 * with the matching theme and switch state. The save button must write its fixed entry and show a
 * toast. flip follows each restart by building the new activity from the intent the old one
 * started.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AddingTest extends AppTest {

    /** Flips the switch and builds the Adding that the flip started. */
    private static Adding flip(Adding adding) {
        ((Switch) adding.findViewById(R.id.switch1)).performClick();
        // The flip must finish the old screen, and the intent it started is then used to build the
        // replacement.
        assertTrue(adding.isFinishing());
        return Robolectric.buildActivity(Adding.class, shadowOf(adding).getNextStartedActivity()).setup().get();
    }

    @Test
    public void darkSwitchStoresChoiceAndRestartsInDarkTheme() {
        Adding light = Robolectric.buildActivity(Adding.class).setup().get();
        assertFalse(((Switch) light.findViewById(R.id.switch1)).isChecked());
        Adding dark = flip(light);
        // SharedPref reads app-wide preferences by name, so the finished activity still works as
        // its context.
        assertTrue(new SharedPref(light).loadState());
        // The round trip goes light, then dark, then light, and each step checks the stored flag,
        // the theme and the switch.
        assertEquals(R.style.darkTheme, dark.getThemeResId());
        assertTrue(((Switch) dark.findViewById(R.id.switch1)).isChecked());
        Adding lightAgain = flip(dark);
        assertFalse(new SharedPref(dark).loadState());
        assertEquals(R.style.AppTheme, lightAgain.getThemeResId());
        assertFalse(((Switch) lightAgain.findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void saveWritesItsEntry() {
        Adding adding = Robolectric.buildActivity(Adding.class).setup().get();
        ((ViewGroup) adding.findViewById(R.id.switch1).getParent()).getChildAt(1).performClick();
        idle(100);
        // The entry must land at a fixed two-level path and read back as a map of exactly these
        // three fields.
        assertEquals(Map.of("question", "Hello", "optA", "Hello", "optB", "Hello"), read("\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6 \u09ac\u09bf\u09b7\u09df\u09be\u09ac\u09b2\u09c0"
                + "/\u09aa\u09cd\u09b0\u09be\u099a\u09c0\u09a8 \u0987\u09a4\u09bf\u09b9\u09be\u09b8"));
        // The toast is checked after idling, once the write has completed.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }
}
