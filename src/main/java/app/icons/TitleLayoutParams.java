package app.icons;

/**
 * One icon mask of the asset mask/icon_mask.json: its title (the key getCurrentIconMask looks up),
 * the mask size w x h in dp, the paddings lp, rp, tp, bp and the mask outline as SVG path data in
 * dp.
 */
public final class TitleLayoutParams {
    public String title;
    public int w;
    public int h;
    public float lp;
    public float rp;
    public float tp;
    public float bp;
    public String path;

    @Override
    public String toString() {
        return "[title " + title + " w " + w + " h " + h + " lp " + lp + " rp" + rp + " tp " + tp + " bp " + bp + "]";
    }
}
