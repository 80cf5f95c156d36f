// Stand-in for the system skill SDK: progress states of a request.
package skill;

public enum SkillStatus {
    ACCEPTED
}
