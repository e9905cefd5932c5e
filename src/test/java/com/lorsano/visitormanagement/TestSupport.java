package com.lorsano.visitormanagement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Drives the app's own views as a visitor does. */
final class TestSupport {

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
}
