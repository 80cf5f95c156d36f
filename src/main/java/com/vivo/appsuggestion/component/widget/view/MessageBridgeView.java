package com.vivo.appsuggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unread-message badge on an app icon. Style 1 draws a plain dot; any other style shows the
 * count, capped at "99+".
 */
public class MessageBridgeView extends TextView {
    public static final int STYLE_DOT = 1;
    private static final int MAX_NUM = 99;

    public MessageBridgeView(Context context) {
        super(context);
    }

    public MessageBridgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshMsg(int style, int msgNum) {
        if (style == STYLE_DOT) {
            setText("");
        } else {
            setText(msgNum > MAX_NUM ? MAX_NUM + "+" : String.valueOf(msgNum));
        }
    }
}
