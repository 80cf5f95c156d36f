/*
 * Iterator over an arithmetic progression of ints from first toward last by step, yielding every
 * value up to and including last. It keeps only the next value and a flag, so it relies on last
 * being a value that stepping from first actually reaches.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int finalElement;
    public boolean hasRemaining;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean z = true;
        // Nothing to iterate when the step points away from the last element
        if (step > 0 ? first > last : first < last) {
            z = false;
        }
        this.hasRemaining = z;
        // An empty iterator parks next at last with the flag false, so the first nextInt call
        // throws.
        this.next = z ? first : last;
    }

    @Override // kotlin.collections.IntIterator
    public int nextInt() {
        int next = this.next;
        // Reaching the last value clears the flag instead of adding step, so no step is applied
        // past it and nothing overflows there; for example 1 to 5 by 2 yields 1, 3, 5 and then
        // throws.
        if (next == this.finalElement) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
            return next;
        }
        this.next = step + next;
        return next;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }
}
