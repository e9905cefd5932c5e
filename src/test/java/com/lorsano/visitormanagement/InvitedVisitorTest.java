package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Map;

/** An invited visitor, started from MainActivity with the invite code typed there. */
public class InvitedVisitorTest extends TestSupport {

    @Test
    public void inviteFillsAndLocksTheFormAndSubmitSendsItsIds() {
        NewUserActivity activity = start("INV100");
        assertEquals(View.GONE, activity.findViewById(R.id.ll1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll3).getVisibility());
        waitFor(() -> !text(activity, R.id.et_visitor_name).isEmpty());
        assertEquals("Sunil Verma", text(activity, R.id.et_visitor_name));
        assertEquals("9000000001", text(activity, R.id.et_visitor_contact_no));
        assertEquals("Orbit Labs", text(activity, R.id.et_organization));
        assertFalse(activity.findViewById(R.id.et_visitor_name).isFocusable());
        assertFalse(activity.findViewById(R.id.et_visitor_email).isFocusable());

        activity.findViewById(R.id.right_arrow).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hp_layout).getVisibility());
        assertEquals("Vikram Mehta", text(activity, R.id.et_host));
        assertEquals("Interview", text(activity, R.id.et_purpose));

        ((EditText) activity.findViewById(R.id.et_govt_id)).setText("DL0420110012345");
        capture(activity, R.id.user_image, Activity.RESULT_OK);
        capture(activity, R.id.image_proof, Activity.RESULT_OK);
        activity.findViewById(R.id.first_right_arrow).performClick();
        Spinner idType = activity.findViewById(R.id.spinner_govt_id_type);
        assertEquals("Govt ID Type cannot Be null", error(idType.getSelectedView()));

        select(idType, 2);
        ((EditText) activity.findViewById(R.id.et_govt_id)).setText("DL0420110012345");
        activity.findViewById(R.id.first_right_arrow).performClick();
        waitFor(() -> activity.findViewById(R.id.visitor_code) != null);
        Map<String, Object> visit = backend.visits.get(0);
        assertEquals("9", visit.get("vis_host"));
        assertEquals("8", visit.get("vis_purpose"));
        assertEquals("INV100", visit.get("invite_code"));
        assertEquals("2", visit.get("govt_id_type"));
        assertEquals(visit.get("visitor_code"), text(activity, R.id.visitor_code));
    }

    @Test
    public void blankInviteFieldsStayOpenToTheVisitor() {
        NewUserActivity activity = start("INV200");
        waitFor(() -> !text(activity, R.id.et_visitor_name).isEmpty());
        assertTrue(activity.findViewById(R.id.et_visitor_email).isFocusable());
        assertEquals("", text(activity, R.id.et_visitor_email));
        activity.findViewById(R.id.right_arrow).performClick();
        assertEquals("Enter Valid Email", error(activity.findViewById(R.id.et_visitor_email)));
        assertEquals(View.GONE, activity.findViewById(R.id.ll4).getVisibility());
    }
}
