/*
 * Int range helpers: clamping a value into inclusive bounds and building a half-open range.
 */
package ranges;

public class RangesUtils {
    /**
     * Clamps i into i2..i3; for example coerceIn(15, 0, 10) is 10 and coerceIn(-3, 0, 10) is 0;
     * equal bounds are allowed.
     */
    public static int coerceIn(int i, int i2, int i3) {
        if (i2 > i3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + ".");
        }
        if (i >= i2) {
            if (i > i3) {
                return i3;
            }
            return i;
        }
        return i2;
    }

    public static IntRange until(int i, int i2) {
        // For Integer.MIN_VALUE, i2 - 1 would overflow to Integer.MAX_VALUE, so the empty range is
        // returned; otherwise until(0, 3) is 0..2.
        if (i2 <= Integer.MIN_VALUE) {
            return IntRange.EMPTY;
        }
        return new IntRange(i, i2 - 1, 1);
    }
}
