// Stand-in for the system skill SDK: the callback of one execute call.
package skill;

import android.os.Bundle;

public abstract class SkillCallback {
    public abstract void onStatusUpdate(SkillRequest request, SkillStatus status, Bundle result);

    public abstract void onCompleted(SkillRequest request, Bundle result);
}
