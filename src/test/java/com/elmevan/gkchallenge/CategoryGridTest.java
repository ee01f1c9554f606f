/*
 * Tests MainActivity, the category grid. Its adapter must show ten tiles titled from menuTitles in
 * order, a tile click must start GameEnvironment with that title as item, and back must start
 * GameTypeActivity. It also checks the single daily alarm the grid schedules, fires it so
 * Notification posts the reminder, and checks the grid's handling of a local pushNotification
 * broadcast.
 */
package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CategoryGridTest extends AppTest {

    @Test
    public void tenTilesOpenTheirQuizAndBackReturnsToStart() {
        MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView view = grid.findViewById(R.id.gridViewId);
        ListAdapter adapter = view.getAdapter();
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < 10; i++) {
            // Each tile view must contain exactly one visible text, which is the title at the same
            // index.
            assertEquals(Collections.singletonList(titles()[i]), texts(adapter.getView(i, null, view)));
        }
        // Clicking the fourth tile, index 3, must pass titles()[3] as the item extra.
        adapter.getView(3, null, view).performClick();
        Intent quiz = shadowOf(grid).getNextStartedActivity();
        assertEquals(GameEnvironment.class.getName(), quiz.getComponent().getClassName());
        assertEquals(titles()[3], quiz.getStringExtra("item"));
        grid.findViewById(R.id.back_btn).performClick();
        assertEquals(GameTypeActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyElevenOClockAlarmPostsTheReminder() throws Exception {
        MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ScheduledAlarm> alarms = shadowOf(grid.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly one scheduled alarm means setup registers the reminder once.
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        // Minute and second add up to 0 only when both are 0, so the first trigger is exactly
        // 11:00:00 local time.
        assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        // Sending the alarm's PendingIntent delivers the broadcast to Notification, and the short
        // idle lets it post.
        alarms.get(0).operation.send();
        idle(10);
        List<android.app.Notification> posted = shadowOf(grid.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("MyNotification", posted.get(0).getChannelId());
        // The reminder's tap target, read from the intent saved in its PendingIntent, must open
        // the start screen.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(GameTypeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void foregroundGridHandlesLocalBroadcasts() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The broadcast goes through the application's LocalBroadcastManager, and the grid must
        // log its action under the tag "message".
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("pushNotification"));
        idle(0);
        assertEquals("pushNotification", ShadowLog.getLogsForTag("message").get(0).msg);
    }
}
