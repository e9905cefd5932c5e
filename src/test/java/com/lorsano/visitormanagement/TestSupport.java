package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsano.visitormanagement.Configuration.Configuration;
import com.lorsano.visitormanagement.Model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Starts the backend stand-in for each test, signs the kiosk in to company 1, branch 1 (as the
 * guard's sign-in would), grants the camera, and drives the app's own views as a visitor does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    BackendStub backend;

    @Before
    public void startBackend() throws IOException {
        backend = new BackendStub(Paths.get("stubs/backend/seed.txt"), 0);
        Configuration.BASE_URL = backend.baseUrl();
        User user = new User(RuntimeEnvironment.getApplication());
        user.setCompany_id(1);
        user.setBranch_id(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens NewUserActivity from MainActivity: a walk-in when inviteCode is null. */
    static NewUserActivity start(String inviteCode) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        if (inviteCode == null) {
            main.findViewById(R.id.btn_walk_in).performClick();
        } else {
            ((EditText) main.findViewById(R.id.et_invite_code)).setText(inviteCode);
            main.findViewById(R.id.btn_invited).performClick();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
    }

    /** A walk-in that has typed its number (once the known numbers are in) and its OTP: the details step. */
    NewUserActivity verifiedWalkIn(String number) {
        NewUserActivity activity = start(null);
        waitFor(() -> contactsLoaded(activity));
        type(activity.findViewById(R.id.keyboard), number);
        activity.findViewById(R.id.get_otp_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
        type(activity.findViewById(R.id.keyboard1), backend.otpSentTo(text(activity, R.id.et_visitor_contact_no)));
        activity.findViewById(R.id.verify_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.ll3).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A new walk-in past its details, with hosts and purposes loaded: rows rows each. */
    NewUserActivity atHostStep(int rows) {
        NewUserActivity activity = verifiedWalkIn("9811122233");
        ((EditText) activity.findViewById(R.id.et_visitor_name)).setText("Ann Joseph");
        ((EditText) activity.findViewById(R.id.et_visitor_email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.et_organization)).setText("Zen Soft");
        ((EditText) activity.findViewById(R.id.et_designation)).setText("QA Lead");
        activity.findViewById(R.id.right_arrow).performClick();
        Spinner host = activity.findViewById(R.id.spinner_host);
        Spinner purpose = activity.findViewById(R.id.spinner_purpose);
        waitFor(() -> host.getCount() == rows && purpose.getCount() == rows);
        return activity;
    }

    /** At the host step with host 9 and purpose 7 picked. */
    NewUserActivity atChoices() {
        NewUserActivity activity = atHostStep(3);
        select(activity.findViewById(R.id.spinner_host), 2);
        select(activity.findViewById(R.id.spinner_purpose), 1);
        return activity;
    }

    /** At the host step with everything chosen: Pan Card ABCDE1234F and both photos taken. */
    NewUserActivity readyToSubmit() {
        NewUserActivity activity = atChoices();
        select(activity.findViewById(R.id.spinner_govt_id_type), 3);
        ((EditText) activity.findViewById(R.id.et_govt_id)).setText("ABCDE1234F");
        capture(activity, R.id.user_image, Activity.RESULT_OK);
        capture(activity, R.id.image_proof, Activity.RESULT_OK);
        return activity;
    }

    private static boolean contactsLoaded(NewUserActivity activity) {
        try {
            Field field = NewUserActivity.class.getDeclaredField("contact_list");
            field.setAccessible(true);
            return !((List<?>) field.get(activity)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor(() -> true);
    }

    static void capture(NewUserActivity activity, int slot, int result) {
        activity.findViewById(slot).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(0xff3366cc);
        shadowOf(activity).receiveResult(camera, result, result == Activity.RESULT_OK ? new Intent().putExtra("data", thumbnail) : null);
        waitFor(() -> true);
    }

    /** Loops the main looper until the condition holds: the app's replies arrive there. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the keypad's keys, one a character; "<" is its Delete key. */
    static void type(MyKeyboard keyboard, String keys) {
        for (char key : keys.toCharArray()) {
            key(keyboard, key == '<' ? "Delete" : String.valueOf(key)).performClick();
        }
    }

    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) return child;
            if (child instanceof ViewGroup) {
                View found = key((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(NewUserActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error that the app set on a field or on a spinner's selected row. */
    static String error(View view) {
        return String.valueOf(((TextView) view).getError());
    }
}
