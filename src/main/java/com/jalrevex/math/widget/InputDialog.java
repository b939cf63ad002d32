/*
 * Builds a confirm dialog whose message is replaced by a single-line edit field holding the given
 * text, and button listeners read what the user typed back as a plain string.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** A ConfirmDialog with an edit field; the listener reads it through getText(). */
public class InputDialog extends ConfirmDialog {

    private final EditText editText;

    public InputDialog(Context context, DialogButtons buttons, String title, String text,
            DialogInterface.OnClickListener listener) {
        // The message is passed as null because the edit field takes its place.
        super(context, buttons, title, null, listener);
        editText = new EditText(context);
        // The framework id android.R.id.edit lets code find the field by id.
        editText.setId(android.R.id.edit);
        editText.setSingleLine();
        editText.setText(text);
        // Index 1 makes the field the second child of the inherited content group.
        content.addView(editText, 1);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }
}
