package blur;

/** Told whether a blur could be applied; on false the caller shows a solid background instead. */
@FunctionalInterface
public interface BlurCallback {
    void onBlurResult(boolean success);
}
