// Stand-in for the system theme framework's icon colour service
// (com.vivo.framework.themeicon.ThemeIconManager). It keeps the current icon colour mode and the
// themed foreground/background colours; mode 0 means "no themed icon colours". The theme side sets
// them with setIconColors, which tells every registered listener.
package com.vivo.framework.themeicon;

import vivo.app.themeicon.IconColorListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    private volatile int iconColorMode = 0;
    private volatile int iconForeColor = 0xFF000000;
    private volatile int iconBackColor = 0xFFFFFFFF;
    private final List<IconColorListener> listeners = new CopyOnWriteArrayList<>();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getIconColorMode() {
        return iconColorMode;
    }

    public int getIconForeColor() {
        return iconForeColor;
    }

    public int getIconBackColor() {
        return iconBackColor;
    }

    public void setIconColors(int mode, int foreColor, int backColor) {
        iconColorMode = mode;
        iconForeColor = foreColor;
        iconBackColor = backColor;
        for (IconColorListener listener : listeners) {
            listener.onIconColorChanged(mode, foreColor, backColor, foreColor, backColor, true);
        }
    }

    public void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterIconColorChangeListener(IconColorListener listener) {
        listeners.remove(listener);
    }
}
