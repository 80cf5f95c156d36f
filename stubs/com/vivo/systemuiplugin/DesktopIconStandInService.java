/*
 * Stand-in for SystemUI's badge plug-in service (package com.vivo.systemuiplugin, action
 * com.vivo.systemuiplugin.action.BIND_SERVICE), which the widget binds to read and change the
 * desktop badge of each app. Badges are handled for installed apps; the switches live in the
 * desktop-icon provider (DesktopIconProvider), where a missing row means "on". The host binds it
 * the way the system would (in tests and examples through Robolectric).
 */
package com.vivo.systemuiplugin;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import deskicon.DesktopIconService;

public class DesktopIconStandInService extends Service {
    public static final String ACTION_BIND = "com.vivo.systemuiplugin.action.BIND_SERVICE";

    private final DesktopIconService.Stub binder = new DesktopIconService.Stub() {
        @Override
        public boolean queryBadgeShown(int uid, String pkg) {
            return queryBadgeOn(uid, pkg) && isSwitchOn(uid, pkg);
        }

        @Override
        public boolean queryBadgeOn(int uid, String pkg) {
            try {
                getPackageManager().getApplicationInfo(pkg, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void updateBadgeSwitch(int uid, String pkg, boolean on) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("pkg", pkg);
            values.put("isOn", on);
            getContentResolver().insert(DesktopIconProvider.CONTENT_URI, values);
        }

        /** Records the package for the user with its badge switch. */
        @Override
        public void updatePackageState(int userId, String pkg, boolean add) {
            updateBadgeSwitch(userId, pkg, add);
        }
    };

    private boolean isSwitchOn(int uid, String pkg) {
        try (Cursor cursor = getContentResolver().query(DesktopIconProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) == uid && pkg.equals(cursor.getString(1))) {
                    return Boolean.parseBoolean(cursor.getString(2));
                }
            }
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
