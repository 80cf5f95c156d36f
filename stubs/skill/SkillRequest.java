// Stand-in for the system skill SDK: one command sent to the skill service.
package skill;

import android.os.Bundle;

public final class SkillRequest {
    private final String mCmd;
    private final Bundle mParams;

    public SkillRequest(String cmd, Bundle params) {
        mCmd = cmd;
        mParams = params;
    }

    public String getCmd() {
        return mCmd;
    }

    public Bundle getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        return "SkillRequest{" + mCmd + "}";
    }
}
