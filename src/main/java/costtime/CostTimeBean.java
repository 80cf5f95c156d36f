package costtime;

/**
 * Timing of one suggestion request, the payload of CombWdManagerImpl message 6.
 */
public class CostTimeBean {
}
