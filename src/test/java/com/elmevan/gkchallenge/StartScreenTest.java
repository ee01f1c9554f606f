package com.elmevan.gkchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartScreenTest extends AppTest {

    private final GameTypeActivity start = Robolectric.buildActivity(GameTypeActivity.class).setup().get();

    private Intent click(int id) {
        start.findViewById(id).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    private String opened(int id) {
        return click(id).getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheGameModesAndChannelExists() {
        assertEquals(MainActivity.class.getName(), opened(R.id.category));
        assertEquals(GameEnvironment2.class.getName(), opened(R.id.random));
        Intent hero = click(R.id.hero);
        assertEquals(HeroOfTheWeek.class.getName(), hero.getComponent().getClassName());
        assertTrue(hero.getBooleanExtra("from", false));
        assertNotNull(start.getSystemService(NotificationManager.class).getNotificationChannel("MyNotification"));
    }

    @Test
    public void rulesShowAModalDialogAndStoryAndOne2OneToast() {
        start.findViewById(R.id.gm).performClick();
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rules.isShowing());
        assertFalse(shadowOf(rules).isCancelable());
        rules.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertFalse(rules.isShowing());
        start.findViewById(R.id.story).performClick();
        String story = ShadowToast.getTextOfLatestToast();
        start.findViewById(R.id.oneVsone).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(story.isEmpty());
        assertNotEquals(story, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void shareRateAndMoreAppsLinks() {
        Intent chooser = click(R.id.aboutUsTv);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://play.google.com/store/apps/details?id=com.elmevan.gkchallenge",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = click(R.id.rateUsTV);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https", rate.getData().getScheme());
        Intent more = click(R.id.moreAppTv);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());
    }

    @Test
    public void rateUsOpensTheFacebookAppWhenInstalled() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(start.getPackageManager()).installPackage(facebook);
        Intent rate = click(R.id.rateUsTV);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("fb", rate.getData().getScheme());
    }
}
