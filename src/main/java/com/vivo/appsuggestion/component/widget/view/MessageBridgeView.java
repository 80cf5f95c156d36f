package com.vivo.appsuggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unread-message badge on an app icon: the count, capped at "99+" to fit the badge.
 */
public class MessageBridgeView extends TextView {
    private static final int MAX_NUM = 99;

    public MessageBridgeView(Context context) {
        super(context);
    }

    public MessageBridgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshMsg(int style, int msgNum) {
        setText(msgNum > MAX_NUM ? MAX_NUM + "+" : String.valueOf(msgNum));
    }
}
