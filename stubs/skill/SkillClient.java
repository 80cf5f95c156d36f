// Stand-in for the system skill SDK client (the on-device skill service is not part of this
// plug-in). It records every command it is asked to execute, reports ACCEPTED and then completes
// the request with a result that names the command.
package skill;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkillClient {
    private static final List<SkillRequest> EXECUTED = Collections.synchronizedList(new ArrayList<>());

    private final Context mContext;

    private SkillClient(Context context) {
        mContext = context;
    }

    public static SkillClient create(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new SkillClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Object execute(String cmd, Bundle params, SkillCallback callback) {
        SkillRequest request = new SkillRequest(cmd);
        EXECUTED.add(request);
        if (callback != null) {
            callback.onStatusUpdate(request, SkillStatus.ACCEPTED, null);
            Bundle result = new Bundle();
            result.putString("cmd", cmd);
            result.putString("caller", mContext.getPackageName());
            callback.onCompleted(request, result);
        }
        return request;
    }

    /** The requests executed so far, oldest first (what the skill service was asked to do). */
    public static List<SkillRequest> getExecuted() {
        synchronized (EXECUTED) {
            return new ArrayList<>(EXECUTED);
        }
    }
}
