package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class StartTest extends TestSupport {

    @Test
    public void walkInStartOpensPhoneStepWithKeypad() {
        NewUserActivity activity = start(null);
        assertEquals(0, activity.getIntent().getIntExtra("status", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll3).getVisibility());
        type(activity.findViewById(R.id.keyboard), "985<7");
        assertEquals("987", text(activity, R.id.et_visitor_contact_no));
    }
}
