package blur;

/** Corner radii in px of a blurred area. */
public class CornerRadii {
    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;

    public CornerRadii() {
    }

    public CornerRadii(int radius) {
        topLeft = radius;
        topRight = radius;
        bottomLeft = radius;
        bottomRight = radius;
    }
}
