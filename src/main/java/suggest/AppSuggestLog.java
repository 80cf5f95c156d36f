package suggest;

/**
 * Log tags of the app: at most 23 characters, the limit of android.util.Log tags.
 */
public final class AppSuggestLog {
    private static final int MAX_TAG_LENGTH = 23;

    private AppSuggestLog() {
    }

    public static String buildTag(String tag) {
        if (tag == null) {
            return "";
        }
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
