/*
 * Closed range of ints from first to last, built on IntProgression. Membership, emptiness,
 * equality, hashing and text use only the two bounds, and every empty range counts as equal to
 * every other.
 */
package ranges;

public final class IntRange extends IntProgression {
    /**
     * 1..0 is empty because first exceeds last.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public boolean contains(int value) {
        return this.first <= value && value <= this.last;
    }

    @Override // ranges.IntProgression
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (!(other instanceof IntRange)) {
            return false;
        }
        // Any two empty ranges are equal whatever their bounds, for example 5..2 and 1..0, which
        // is why every empty range also hashes to -1.
        if (isEmpty() && ((IntRange) other).isEmpty()) {
            return true;
        }
        IntRange intRange = (IntRange) other;
        return this.first == intRange.first && this.last == intRange.last;
    }

    @Override // java.lang.Object
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override // java.lang.Object
    public String toString() {
        // An empty range still prints its bounds, for example "1..0".
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
