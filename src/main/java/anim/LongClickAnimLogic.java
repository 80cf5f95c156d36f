package anim;

/**
 * Marks that a root view handles long-click dimming: AppSuggestionRootView creates it once the
 * widget is added while the user is unlocked, and dims or restores its items only while it exists.
 */
public final class LongClickAnimLogic {
}
