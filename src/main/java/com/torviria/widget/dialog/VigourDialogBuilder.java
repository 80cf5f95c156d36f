/*
 * Setters only store values and return the builder for chaining; create() builds a fresh VDialog
 * and its views each time it is called, so changes made after create() do not reach a dialog
 * already returned. The content is a vertical LinearLayout with an optional title TextView, an
 * optional message TextView and a full-width row of buttons aligned to the end.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a VDialog with a title, a message and up to two buttons (negative on the start side,
 * positive on the end side). A button click calls its listener with the dialog and the
 * DialogInterface button constant, then dismisses the dialog. A theme below 1 (as -3) uses the
 * platform's default dialog theme.
 */
public class VigourDialogBuilder {
    private final Context mContext;
    private final int mThemeResId;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public VigourDialogBuilder(Context context, int themeResId) {
        mContext = context;
        // Any id of zero or below is stored as 0; for example -3 becomes 0, which Dialog takes as
        // its default theme.
        mThemeResId = themeResId > 0 ? themeResId : 0;
    }

    public VigourDialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public VigourDialogBuilder setVigourMessageFirst(CharSequence message) {
        mMessage = message;
        return this;
    }

    public VigourDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public VigourDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public VDialog create() {
        VDialog dialog = new VDialog(mContext, mThemeResId);
        // 24 dp converted to pixels; at density 2.0 this gives 48 px of padding on the top and
        // sides, and 24 px (pad / 2) at the bottom and above the message.
        int pad = Math.round(24 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // Only null skips the title or message; an empty string still adds an empty TextView.
        if (mTitle != null) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(18);
            root.addView(title);
        }
        if (mMessage != null) {
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setPadding(0, pad / 2, 0, 0);
            root.addView(message);
        }
        // The row is given MATCH_PARENT width below so that Gravity.END can push the buttons to
        // the end side, and the negative button is added first so it sits before the positive one.
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.END);
        addButton(buttons, dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        return dialog;
    }

    private void addButton(LinearLayout parent, VDialog dialog, CharSequence text,
            DialogInterface.OnClickListener listener, int which) {
        // A null text drops the button even when a listener was set, while a text with a null
        // listener still gives a button that only dismisses.
        if (text == null) {
            return;
        }
        Button button = new Button(mContext);
        button.setText(text);
        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        button.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        parent.addView(button);
    }
}
