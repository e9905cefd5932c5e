package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What the registration does with missing input, a wrong OTP and a lost network. */
public class ErrorPathTest extends TestSupport {

    @Test
    public void emptyNumberEmptyOtpAndWrongOtpStayOnTheirStep() {
        NewUserActivity activity = start(null);
        activity.findViewById(R.id.get_otp_btn).performClick();
        assertEquals("Enter Contact Number", error(activity.findViewById(R.id.et_visitor_contact_no)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll1).getVisibility());

        type(activity.findViewById(R.id.keyboard), "9811122233");
        activity.findViewById(R.id.get_otp_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.verify_btn).performClick();
        assertEquals("Enter OTP", error(activity.findViewById(R.id.et_verify_otp)));

        type(activity.findViewById(R.id.keyboard1), "12345");
        activity.findViewById(R.id.verify_btn).performClick();
        waitFor(() -> "OTP Doesn't Match".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll3).getVisibility());
    }

    @Test
    public void nextNeedsNameEmailAndOrganisation() {
        NewUserActivity activity = verifiedWalkIn("9811122233");
        activity.findViewById(R.id.right_arrow).performClick();
        assertEquals("Enter Valid Name", error(activity.findViewById(R.id.et_visitor_name)));
        assertEquals("Enter Valid Email", error(activity.findViewById(R.id.et_visitor_email)));
        assertEquals("Enter Valid Organization", error(activity.findViewById(R.id.et_organization)));
        assertEquals(View.GONE, activity.findViewById(R.id.ll4).getVisibility());
    }

    @Test
    public void submitNeedsEachChoiceAndPhoto() {
        NewUserActivity activity = atHostStep(3);
        Spinner host = activity.findViewById(R.id.spinner_host);
        Spinner purpose = activity.findViewById(R.id.spinner_purpose);
        View submit = activity.findViewById(R.id.first_right_arrow);
        submit.performClick();

        assertEquals("Enter Valid Govt Id", error(activity.findViewById(R.id.et_govt_id)));
        assertEquals("Host cannot be null", error(host.getSelectedView()));
        assertEquals("Purpose cannot be null", error(purpose.getSelectedView()));
        Spinner idType = activity.findViewById(R.id.spinner_govt_id_type);
        assertEquals("Govt ID Type cannot Be null", error(idType.getSelectedView()));
        assertEquals("Profile Cannot Be Empty", error(activity.findViewById(R.id.tv_profile_image)));
        assertEquals("Id Cannot Be Empty", error(activity.findViewById(R.id.tv_id_proof)));
        assertTrue(submit.isEnabled());
        assertTrue(backend.visits.isEmpty());
    }

    @Test
    public void networkErrorOnSubmitToastsAndLetsTheVisitorSendAgain() {
        NewUserActivity activity = readyToSubmit();
        backend.stop();
        View submit = activity.findViewById(R.id.first_right_arrow);
        submit.performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No internet connection"));
        assertTrue(submit.isEnabled());
    }
}
