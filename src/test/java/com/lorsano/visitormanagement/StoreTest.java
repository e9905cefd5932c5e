package com.lorsano.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.widget.Spinner;

import com.lorsano.visitormanagement.Model.User;
import com.lorsano.visitormanagement.database.MyHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The signed-in kiosk's user in "userinfo", and the supervisor row in SelfieAttendance.db. */
public class StoreTest extends TestSupport {

    @Test
    public void userCompanyAndBranchChooseHostsAndPurposesAndRemoveUserClearsThem() {
        User user = new User(RuntimeEnvironment.getApplication());
        user.setCompany_id(2);
        user.setBranch_id(3);
        user.setContact_no(9876543210L);
        assertEquals(9876543210L, new User(RuntimeEnvironment.getApplication()).getContact_no());
        NewUserActivity activity = atHostStep(2);
        Spinner host = activity.findViewById(R.id.spinner_host);
        Spinner purpose = activity.findViewById(R.id.spinner_purpose);
        assertEquals("Daniel Dsouza", host.getItemAtPosition(1));
        assertEquals("Delivery", purpose.getItemAtPosition(1));

        user.removeUser();
        User read = new User(RuntimeEnvironment.getApplication());
        assertEquals(0, read.getCompany_id());
        assertEquals(0, read.getBranch_id());
    }

    @Test
    public void addSupervisorReplacesTheLastOne() {
        MyHelper helper = new MyHelper(RuntimeEnvironment.getApplication());
        helper.addSupervisor(3, "Kiran", "Das", "kiran@example.com", "pw1", 1);
        helper.addSupervisor(5, "Lata", "Pillai", "lata@example.com", "pw2", 1);
        Cursor cursor = helper.getSupervisor();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(5, cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        assertEquals("Lata", cursor.getString(cursor.getColumnIndexOrThrow("user_fname")));
        assertFalse(cursor.getString(cursor.getColumnIndexOrThrow("user_password")).contains("pw2"));
        cursor.close();
    }
}
