package util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

/**
 * Typed getters of the Parcelable values that template cards and broadcasts carry. The card keys
 * are not given by the callers' code; these plain keys follow the card protocol's naming.
 */
public final class IconExtractor {
    public static final String KEY_DATA_BUTTONS = "lv.service.card.infoarea.main.gridlayout.data.buttons";
    public static final String KEY_LAYOUT_BUTTONS = "lv.service.card.infoarea.main.gridlayout.layout.buttons";
    public static final String KEY_DATA_CONTENT_LIST = "lv.service.card.infoarea.main.gridlayout.data.contentList";
    public static final String KEY_LAYOUT_CONTENT_LIST = "lv.service.card.infoarea.main.gridlayout.layout.contentList";
    public static final String KEY_ICON = "lv.service.card.imageData.icon";

    private IconExtractor() {
    }

    private static List<Parcelable> list(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getParcelableArrayList(key);
    }

    public static List<Parcelable> getDataButtons(Bundle bundle) { return list(bundle, KEY_DATA_BUTTONS); }
    public static List<Parcelable> getButtonBundles(Bundle bundle) { return list(bundle, KEY_DATA_BUTTONS); }
    public static List<Parcelable> getLayoutButtons(Bundle bundle) { return list(bundle, KEY_LAYOUT_BUTTONS); }
    public static List<Parcelable> getLayoutButtonBundles(Bundle bundle) { return list(bundle, KEY_LAYOUT_BUTTONS); }
    public static List<Parcelable> getContentList(Bundle bundle) { return list(bundle, KEY_DATA_CONTENT_LIST); }
    public static List<Parcelable> getLayoutContentList(Bundle bundle) { return list(bundle, KEY_LAYOUT_CONTENT_LIST); }

    /** The card image's Icon. */
    public static Object extractIcon(Bundle imageData) {
        return imageData == null ? null : imageData.getParcelable(KEY_ICON);
    }

    /** The user a broadcast is about (Intent.EXTRA_USER). */
    public static Object getUserHandle(Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(Intent.EXTRA_USER);
    }
}
