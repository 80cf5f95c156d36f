package listener;

/**
 * Told by AuthTipsManager when one of its authorization settings changes.
 */
public interface AuthStateListener {
    void onAuthStateChanged(String key, boolean state);
}
