package styleable;

import com.vivo.appsuggestion.R;

/**
 * Attribute arrays of the spring layouts, indexed as their constructors read them. The attribute
 * ids are pinned in res/values/public_ui2.xml, ascending with the index.
 */
public final class StyleableIds {
    /** NestedScrollRefreshLoadMoreLayout: slot i holds attribute id 0x7f010400 + i. */
    public static final int[] ATTRS = new int[26];

    static {
        for (int i = 0; i < ATTRS.length; i++) {
            ATTRS[i] = R.attr.nsl_disallowIntercept - 16 + i;
        }
    }

    /** NestedDragLayout: [0] disallowIntercept, [1] touchEnable. */
    public static final int[] nestedDragLayout = {R.attr.nsl_disallowIntercept, R.attr.nsl_touchEnable};

    private StyleableIds() {
    }
}
