package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;

import java.util.Map;

/** The walk-in registration, step by step, against the backend stand-in. */
public class RegistrationTest extends TestSupport {

    @Test
    public void numberAndOtpLeadToDetails() {
        NewUserActivity activity = verifiedWalkIn("9811122233");
        assertEquals(View.GONE, activity.findViewById(R.id.ll2).getVisibility());
        assertEquals("", text(activity, R.id.et_visitor_name));
    }

    @Test
    public void nextLoadsHostsAndPurposesAndChoicesSetIds() {
        NewUserActivity activity = atHostStep(3);
        Spinner host = activity.findViewById(R.id.spinner_host);
        Spinner purpose = activity.findViewById(R.id.spinner_purpose);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll4).getVisibility());
        assertEquals("Vikram Mehta", host.getItemAtPosition(2));
        assertEquals("Meeting", purpose.getItemAtPosition(1));

        select(host, 2);
        select(purpose, 1);
        assertEquals(9, activity.host_id);
        assertEquals(7, activity.purpose_id);
        select(host, 0);
        assertEquals(9, activity.host_id);

        Spinner idType = activity.findViewById(R.id.spinner_govt_id_type);
        EditText govtId = activity.findViewById(R.id.et_govt_id);
        int[] maxLength = {12, 16, 10, 10, 16};
        for (int position = 1; position <= 5; position++) {
            govtId.setText("ABCDEFGHIJKLMNOP");
            select(idType, position);
            assertEquals(position, activity.id_type);
            assertEquals("", govtId.getText().toString());
            govtId.setText("1234567890123456");
            assertEquals(maxLength[position - 1], govtId.getText().length());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.govt_id).getVisibility());
    }

    @Test
    public void photosBecomeBase64PngAndCancelKeepsThem() {
        NewUserActivity activity = atChoices();
        ImageView slot = activity.findViewById(R.id.user_image);
        Drawable placeholder = slot.getDrawable();
        capture(activity, R.id.user_image, Activity.RESULT_OK);
        String photo = activity.profile_image;
        assertEquals("PNG", new String(Base64.decode(photo, Base64.DEFAULT), 1, 3));
        assertTrue(photo.contains("\n"));
        waitFor(() -> slot.getDrawable() != placeholder);
        capture(activity, R.id.user_image, Activity.RESULT_CANCELED);
        assertEquals(photo, activity.profile_image);
        capture(activity, R.id.image_proof, Activity.RESULT_OK);
        assertNotNull(activity.id_proof);
    }

    @Test
    public void walkInSubmitShowsVisitorCodeAndHomeOpensMain() {
        long dispatchers = volleyDispatchers();
        NewUserActivity activity = readyToSubmit();
        activity.findViewById(R.id.first_right_arrow).performClick();
        waitFor(() -> activity.findViewById(R.id.visitor_code) != null);
        // The screen's six requests share one queue: its four dispatcher threads.
        assertTrue(volleyDispatchers() - dispatchers <= 4);

        Map<String, Object> visit = backend.visits.get(0);
        assertEquals(visit.get("visitor_code"), text(activity, R.id.visitor_code));
        assertEquals("Ann Joseph", visit.get("vis_name"));
        assertEquals("9811122233", visit.get("vis_mobile"));
        assertEquals("QA Lead", visit.get("vis_desg"));
        assertEquals("3", visit.get("govt_id_type"));
        assertEquals("ABCDE1234F", visit.get("vis_id"));
        assertEquals("9", visit.get("vis_host"));
        assertEquals("7", visit.get("vis_purpose"));
        assertEquals("0", visit.get("invite_code"));

        activity.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.second_left_arrow).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The visitor is now known: a new visit by that number is prefilled.
        assertEquals("Ann Joseph", prefilled(verifiedWalkIn("9811122233")));
    }

    @Test
    public void knownVisitorIsPrefilledAfterOtp() {
        NewUserActivity activity = verifiedWalkIn("9876543210");
        assertEquals("Ravi Kumar", prefilled(activity));
        assertEquals("ravi@example.com", text(activity, R.id.et_visitor_email));
        assertEquals("Acme Traders", text(activity, R.id.et_organization));
        assertEquals("Engineer", text(activity, R.id.et_designation));

        // A known number corrected to an unknown one is no longer taken as known.
        NewUserActivity corrected = verifiedWalkIn("9876543210<1");
        assertNull(corrected.contact_no);
    }

    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private String prefilled(NewUserActivity activity) {
        waitFor(() -> !text(activity, R.id.et_visitor_name).isEmpty());
        return text(activity, R.id.et_visitor_name);
    }
}
