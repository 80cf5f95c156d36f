package blur;

/**
 * How a view is blurred: its corners, whether its outline clips it, the blur type (0 default;
 * otherwise a strength multiplier) and the kind of content behind it (for logs).
 */
public class BlurParams {
    public boolean useCornerRadius;
    public boolean autoClipToOutline;
    public CornerRadii cornerRadii;
    public int blurType;
    public int contentType;
}
