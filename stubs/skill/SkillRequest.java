// Stand-in for the system skill SDK: one command sent to the skill service.
package skill;

public final class SkillRequest {
    private final String mCmd;

    public SkillRequest(String cmd) {
        mCmd = cmd;
    }

    public String getCmd() {
        return mCmd;
    }

    @Override
    public String toString() {
        return "SkillRequest{" + mCmd + "}";
    }
}
