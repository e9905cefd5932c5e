package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Leaving the registration: Back, the idle minute, and no network at the start. */
public class NavigationTest extends TestSupport {

    @Test
    public void backArrowAndSystemBackAskBeforeOpeningMain() {
        NewUserActivity activity = start(null);
        activity.findViewById(R.id.left_arrow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Back to Main screen ? ", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idleMinuteOpensMainOnceInteractionRestartsItPauseStopsIt() {
        NewUserActivity idle = start(null);
        idleFor(61);
        assertEquals(MainActivity.class.getName(), shadowOf(idle).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(idle).getNextStartedActivity());
        assertEquals("User Inactivity.", ShadowToast.getTextOfLatestToast());
        assertTrue(idle.isFinishing());

        NewUserActivity touched = start(null);
        idleFor(40);
        touched.onUserInteraction();
        idleFor(40);
        assertNull(shadowOf(touched).getNextStartedActivity());
        idleFor(21);
        assertEquals(MainActivity.class.getName(), shadowOf(touched).getNextStartedActivity().getComponent().getClassName());

        ActivityController<NewUserActivity> paused = Robolectric.buildActivity(NewUserActivity.class,
                new Intent().putExtra("status", 0)).setup().pause();
        idleFor(120);
        assertNull(shadowOf(paused.get()).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsDialogAndOkGoesHome() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewUserActivity activity = start(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
