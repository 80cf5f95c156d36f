/*
 * Checks, on small hand-made inputs, integer ranges and progressions, binary version
 * compatibility, member signature strings, offset reads from a stream-backed media source, and
 * substitution of captured type projections. Each test builds its own objects and checks only what
 * their public calls return, so no state passes between tests. The one helper turns a progression
 * into a list so that order and count can be compared at once.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.reflect.jvm.internal.impl.builtins.DefaultBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructorImpl;
import kotlin.reflect.jvm.internal.impl.types.StarProjectionForAbsentTypeParameter;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import media.DataSourceHolder;
import media.StreamMediaDataSource;
import metadata.encoding.JvmBinaryVersion;
import metadata.encoding.MemberSignature;
import org.junit.Test;
import ranges.IntProgression;
import ranges.IntRange;
import ranges.RangesUtils;
import util.types.CapturedTypeSubstitution;

/** The copies of library internals under metadata, util.types, ranges and media, on input of our own. */
public class LibraryCopiesTest {

    /**
     * Unboxes each element through the progression's iterator, so a list comparison checks both
     * order and count.
     */
    private static List<Integer> list(Iterable<Integer> progression) {
        List<Integer> out = new ArrayList<>();
        for (int i : progression) {
            out.add(i);
        }
        return out;
    }

    @Test
    public void intRangeIteratesItsBoundsAndAnswersContains() {
        // until excludes its end, so (2, 6) gives 2 through 5, prints as "2..5" and equals a
        // step-1 IntRange(2, 5).
        IntRange range = RangesUtils.until(2, 6);
        assertEquals(List.of(2, 3, 4, 5), list(range));
        assertTrue(range.contains(5));
        assertFalse(range.contains(6));
        assertEquals("2..5", range.toString());
        assertEquals(new IntRange(2, 5, 1), range);
        // With step -3 from 10 the values are 10, 7, 4, as the next one, 1, falls below the end 3;
        // with step 3 from 1 they are 1, 4, 7, as 10 passes 8.
        assertEquals(List.of(10, 7, 4), list(new IntProgression(10, 3, -3)));
        assertEquals(List.of(1, 4, 7), list(new IntProgression(1, 8, 3)));
    }

    @Test
    public void emptyRangesIterateNothingAndAreEqual() {
        IntRange empty = RangesUtils.until(5, 5);
        assertTrue(empty.isEmpty());
        assertEquals(IntRange.EMPTY, empty);
        // An empty range equals IntRange.EMPTY and hashes to -1.
        assertEquals(-1, empty.hashCode());
        Iterator<Integer> iterator = empty.iterator();
        assertFalse(iterator.hasNext());
        // An exhausted iterator throws NoSuchElementException instead of returning a value.
        assertThrows(NoSuchElementException.class, iterator::next);
        // No int lies below Integer.MIN_VALUE, so until(0, MIN_VALUE) comes out empty instead of
        // wrapping its end around into a large range.
        assertEquals(IntRange.EMPTY, RangesUtils.until(0, Integer.MIN_VALUE));
    }

    @Test
    public void coerceInClampsAndRejectsAnEmptyRange() {
        // coerceIn returns the lower bound for a value below it, the upper bound for one above,
        // and the value itself in between: 12 gives 10, -3 gives 0, 4 stays 4.
        assertEquals(10, RangesUtils.coerceIn(12, 0, 10));
        assertEquals(0, RangesUtils.coerceIn(-3, 0, 10));
        assertEquals(4, RangesUtils.coerceIn(4, 0, 10));
        // A minimum above the maximum, 5 against 2, is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RangesUtils.coerceIn(1, 5, 2));
    }

    @Test
    public void binaryVersionCompatibility() {
        // Of the triples tried, only 1.4.0 counts as compatible; 1.5.0, 1.0.3 and 2.0.0 do not.
        assertTrue(new JvmBinaryVersion(1, 4, 0).isCompatible());
        assertFalse(new JvmBinaryVersion(1, 5, 0).isCompatible());
        assertFalse(new JvmBinaryVersion(1, 0, 3).isCompatible());
        assertFalse(new JvmBinaryVersion(2, 0, 0).isCompatible());
        // The array constructor with true accepts 1.1.5 but not 1.2.0, and a null array fails at
        // construction with NullPointerException.
        assertTrue(new JvmBinaryVersion(new int[] {1, 1, 5}, true).isCompatible());
        assertFalse(new JvmBinaryVersion(new int[] {1, 2, 0}, true).isCompatible());
        assertThrows(NullPointerException.class, () -> new JvmBinaryVersion(null, true));
    }

    @Test
    public void memberSignatureStringForms() {
        MemberSignature field = new MemberSignature.FieldSignature("count", "I");
        MemberSignature method = new MemberSignature.MethodSignature("size", "()I");
        // A field signature joins name and descriptor with a colon, while a method signature
        // appends the descriptor directly.
        assertEquals("count:I", field.toString());
        assertEquals("size()I", method.toString());
        // A field signature and a method signature with the same name and descriptor still compare
        // unequal.
        assertNotEquals(new MemberSignature.FieldSignature("size", "()I"), method);
        assertEquals(new MemberSignature.MethodSignature("size", "()I"), method);
        assertThrows(NullPointerException.class, () -> new MemberSignature.FieldSignature(null, "I"));
    }

    @Test
    public void mediaDataSourceReadsAtOffsets() {
        byte[] data = "0123456789".getBytes();
        StreamMediaDataSource source = new StreamMediaDataSource(new DataSourceHolder.SeekableStream(new ByteArrayInputStream(data)));
        byte[] buffer = new byte[4];
        // Over the ten bytes "0123456789", reading four at offset 3 fills the buffer with "3456".
        assertEquals(4, source.readAt(3, buffer, 0, 4));
        assertArrayEquals("3456".getBytes(), buffer);
        // Two bytes from offset 1 land at buffer index 1 and replace "45" with "12", so a read may
        // go back before an earlier position.
        assertEquals(2, source.readAt(1, buffer, 1, 2));
        assertArrayEquals("3126".getBytes(), buffer);
        // At offset 7 only three bytes remain, so the count returned is 3, not the 4 asked for.
        assertEquals(3, source.readAt(7, buffer, 0, 4));
        // An offset at the end or below zero returns -1, and a zero-length request returns 0.
        assertEquals(-1, source.readAt(10, buffer, 0, 4));
        assertEquals(-1, source.readAt(-1, buffer, 0, 4));
        assertEquals(0, source.readAt(0, buffer, 0, 0));
    }

    @Test
    public void capturedStarProjectionSubstitutesAsOutProjectionOfItsType() {
        KotlinBuiltIns builtIns = DefaultBuiltIns.Companion.getInstance();
        CapturedTypeSubstitution substitution = new CapturedTypeSubstitution();
        // A captured star projection over an absent type parameter comes back as an out projection
        // of nullable Any, no longer a star.
        TypeProjection out = substitution.get(new CapturedTypeConstructorImpl(new StarProjectionForAbsentTypeParameter(builtIns)));
        assertFalse(out.isStarProjection());
        assertEquals(Variance.OUT_VARIANCE, out.getProjectionKind());
        assertEquals(builtIns.getNullableAnyType(), out.getType());
        TypeProjection inInt = new TypeProjectionImpl(Variance.IN_VARIANCE, builtIns.getIntType());
        // Any other captured projection comes back as the same instance, and a constructor that is
        // not captured maps to null.
        assertSame(inInt, substitution.get(new CapturedTypeConstructorImpl(inInt)));
        assertNull(substitution.get(builtIns.getIntType().getConstructor()));
    }
}
