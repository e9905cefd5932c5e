package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void walkInStartOpensPhoneStepWithKeypad() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_walk_in).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("status", -1));

        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll2).getVisibility());
        MyKeyboard keyboard = activity.findViewById(R.id.keyboard);
        TestSupport.type(keyboard, "98");
        assertEquals("98", ((EditText) activity.findViewById(R.id.et_visitor_contact_no)).getText().toString());
    }
}
