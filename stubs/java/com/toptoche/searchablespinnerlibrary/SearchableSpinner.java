/*
 * Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner, a library that no
 * registry reached here serves. It is a Spinner that picks its rows in a dialog, whose title is
 * the one given to setTitle.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
