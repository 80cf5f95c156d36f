package com.torviria.core.utils;

import android.view.View;

import com.vivo.appsuggestion.R;

/**
 * Marks a view with the version of the control that styled it (a view tag), so a view tree can
 * tell which control version drew each part. With apply false the mark is removed.
 */
public final class ViewStyleUtils {
    private ViewStyleUtils() {
    }

    public static void applyViewStyle(View view, boolean apply, String version) {
        if (view != null) {
            view.setTag(R.id.torviria_view_version, apply ? version : null);
        }
    }

    public static void applyVersionTag(View view, boolean apply, String version) {
        applyViewStyle(view, apply, version);
    }

    public static void applyVersionStyle(View view, boolean apply, String version) {
        applyViewStyle(view, apply, version);
    }
}
