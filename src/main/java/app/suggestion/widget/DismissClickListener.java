/*
 * Closes the dialog on a click, whichever button index is passed, and logs under the ShortcutLogic
 * tag.
 */
package app.suggestion.widget;

import common.AppLog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    private static final String TAG = "ShortcutLogic";

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppLog.d(TAG, "setNegativeButton");
        dialogInterface.dismiss();
    }
}
