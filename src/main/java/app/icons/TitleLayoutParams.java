package app.icons;

public final class TitleLayoutParams {

    @Override
    public String toString() {
        // This text is fixed and reflects no state.
        return "[title null w 0 h 0 lp 0.0 rp0.0 tp 0.0 bp 0.0]";
    }
}
