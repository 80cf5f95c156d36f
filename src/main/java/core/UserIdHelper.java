package core;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The user id a dual (cloned) app runs under: the first profile of this user other than the
 * current one, or the current user when there is none.
 */
public final class UserIdHelper {
    private UserIdHelper() {
    }

    public static int getUserId(Context context) {
        UserHandle me = Process.myUserHandle();
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager != null) {
            List<UserHandle> profiles = userManager.getUserProfiles();
            for (UserHandle profile : profiles) {
                if (!profile.equals(me)) {
                    return profile.getIdentifier();
                }
            }
        }
        return me.getIdentifier();
    }
}
