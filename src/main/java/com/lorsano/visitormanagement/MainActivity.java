package com.lorsano.visitormanagement;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher, and the screen every "back to Main screen" returns to. It opens NewUserActivity
 * for a walk-in visitor (status 0) or, with the invite code typed here, for an invited visitor
 * (status 1).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        EditText invite_code = findViewById(R.id.et_invite_code);

        findViewById(R.id.btn_walk_in).setOnClickListener(view ->
                startActivity(new Intent(this, NewUserActivity.class).putExtra("status", 0)));

        findViewById(R.id.btn_invited).setOnClickListener(view -> {
            String code = invite_code.getText().toString();
            if (code.equals("")) {
                invite_code.setError("Enter Invite Code");
                return;
            }
            startActivity(new Intent(this, NewUserActivity.class)
                    .putExtra("status", 1)
                    .putExtra("invite_code", code));
        });
    }
}
