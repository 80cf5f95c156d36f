// Stand-in for the launcher's widget host interface (com.bbk.widget.common.IVivoWidgetBase): the
// launcher calls these methods on the root view of a plug-in widget. Only the methods the widget
// overrides are declared.
package com.bbk.widget.common;

import android.os.Bundle;
import android.os.RemoteException;

public interface IVivoWidgetBase {
    void updateWidgetId(int widgetId);

    String getWidgetDeepShortcutsData() throws RemoteException;

    Bundle getWidgetExtraData(int type, Bundle bundle);

    void onCommandToWidgetExtra(int command, Bundle bundle);

    void onWidgetStateChange(int status, Bundle bundle);

    void onWidgetColorChange(String color, Bundle bundle);
}
