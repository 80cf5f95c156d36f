// Stand-in for the system theme framework's icon colour callback (vivo.app.themeicon): called
// when the themed icon colours change.
package vivo.app.themeicon;

public interface IconColorListener {
    void onIconColorChanged(int colorMode, int foreColor, int backColor, int mainColor, int subColor, boolean fromTheme);
}
