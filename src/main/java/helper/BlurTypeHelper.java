package helper;

/**
 * The widget background type in force: 1 means the background is a blurred capture of the
 * screen behind the widget, so the capture must follow each touch.
 */
public final class BlurTypeHelper {
    public static volatile int blurType = 0;

    private BlurTypeHelper() {
    }
}
