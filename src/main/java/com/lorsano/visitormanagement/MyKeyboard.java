package com.lorsano.visitormanagement;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * On-screen numeric keypad. Each digit key commits its digit through the InputConnection it is
 * given, and Delete deletes the selection or else the character before the cursor.
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener {

    private static final String DELETE = "Delete";
    private InputConnection inputConnection;

    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {DELETE, "0"}};
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            for (String key : keys) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(this);
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    @Override
    public void onClick(View view) {
        String key = ((Button) view).getText().toString();
        if (key.equals(DELETE)) {
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.commitText("", 1);
            }
        } else {
            inputConnection.commitText(key, 1);
        }
    }
}
