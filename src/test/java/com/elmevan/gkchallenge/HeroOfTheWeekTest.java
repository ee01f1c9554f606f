/*
 * Tests HeroOfTheWeek, which shows the winner stored at Records/<current WEEK_OF_YEAR>/winner. The
 * tests check the name, the score label followed by the grade, and the picture decoded from Base64
 * PNG data. They also check the defaults when no winner exists, that a destroyed screen takes no
 * updates, and that the countdown view is ticking down.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HeroOfTheWeekTest extends AppTest {

    /**
     * The screen opens with "from" set to true, and the idle lets the winner read deliver.
     */
    private static HeroOfTheWeek hero() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroOfTheWeek.class).putExtra("from", true);
        HeroOfTheWeek hero = Robolectric.buildActivity(HeroOfTheWeek.class, intent).setup().get();
        idle(100);
        return hero;
    }

    private static String text(HeroOfTheWeek hero, int id) {
        return ((TextView) hero.findViewById(id)).getText().toString();
    }

    private static ImageView picture(HeroOfTheWeek hero) {
        // The picture is the first child of dpHolder.
        return (ImageView) ((LinearLayout) hero.findViewById(R.id.dpHolder)).getChildAt(0);
    }

    @Test
    public void showsTheWeeksWinner() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 5 bitmap is used so that its shown size proves the stored image replaced the
        // default.
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> winner = new HashMap<>();
        winner.put("name", "Rahim");
        winner.put("grade", "87.5");
        winner.put("imageBitmap", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // The key is the current week of the year from the default Calendar.
        db("Records/" + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + "/winner").setValue(winner);
        HeroOfTheWeek hero = hero();
        assertEquals("Rahim", text(hero, R.id.name));
        assertEquals(hero.getString(R.string.score_label) + " 87.5", text(hero, R.id.point));
        Bitmap shown = ((BitmapDrawable) picture(hero).getDrawable()).getBitmap();
        assertEquals(3, shown.getWidth());
        assertEquals(5, shown.getHeight());
    }

    @Test
    public void withoutWinnerKeepsDefaults() {
        HeroOfTheWeek hero = hero();
        assertEquals("", text(hero, R.id.name));
        // With no winner, the point view holds only the label, with no grade.
        assertEquals(hero.getString(R.string.score_label), text(hero, R.id.point));
        assertEquals(R.drawable.profile_image, shadowOf(picture(hero).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closedScreenStopsFollowingTheWinner() {
        // Built without the "from" extra.
        ActivityController<HeroOfTheWeek> controller = Robolectric.buildActivity(HeroOfTheWeek.class).setup();
        idle(100);
        controller.pause().stop().destroy();
        // A name written after destroy must not reach the view.
        db("Records/" + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + "/winner/name").setValue("Karim");
        idle(100);
        assertEquals("", text(controller.get(), R.id.name));
    }

    @Test
    public void countdownRunsToTheWeeksEnd() {
        CountdownView count = hero().findViewById(R.id.count);
        long remaining = count.getRemainTime();
        // The remaining time lies between zero and one week, with 2000 ms of slack.
        assertTrue(remaining > 0 && remaining <= 7 * 24 * 3600 * 1000L + 2000);
        idle(3000);
        // After 3000 ms of idling the remaining time has dropped.
        assertTrue(count.getRemainTime() < remaining);
    }
}
