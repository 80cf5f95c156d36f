/*
 * Checks, under Robolectric, a coroutine dispatcher that posts blocks to a Handler and a versioned
 * parcel that writes fields under numeric ids and reads them back by id. The dispatcher test
 * drives the main looper by hand, so queued work runs only when the test idles it. The parcel test
 * shares one Parcel between a writer and a reader and rewinds it in between.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;

import app.dispatch.HandlerDispatcher;
import app.parcel.ParcelVersionedParcel;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coroutine dispatcher over a Handler and the versioned parcel, as their public calls say. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherAndParcelTest {

    @Test
    public void dispatcherRunsBlocksOnItsHandler() {
        Handler main = new Handler(Looper.getMainLooper());
        HandlerDispatcher dispatcher = new HandlerDispatcher(main, false);
        // A one-element array lets the lambda record that it ran, since a captured local must be
        // effectively final.
        boolean[] ran = new boolean[1];
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        // dispatch only queues the block on the Handler, so it has not run until the main looper
        // is idled on the next line.
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);

        HandlerDispatcher immediate = dispatcher.getImmediate();
        assertSame(immediate, immediate.getImmediate());
        assertNotEquals(dispatcher, immediate);
        assertEquals(immediate, new HandlerDispatcher(main, true));
        assertEquals("Main [immediate]", immediate.toString());
        assertTrue(dispatcher.isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        // The test runs on the main thread, so the immediate form on the main Handler needs no
        // dispatch while the plain form still asks for one.
        assertFalse(immediate.isDispatchNeeded(EmptyCoroutineContext.INSTANCE));

        HandlerThread other = new HandlerThread("other");
        other.start();
        HandlerDispatcher otherImmediate = new HandlerDispatcher(new Handler(other.getLooper()), true);
        // Immediate skips dispatch only on its own Handler's thread; a Handler on another thread's
        // looper still needs it.
        assertTrue(otherImmediate.isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        other.quit();
    }

    @Test
    public void parcelWritesAndReadsBackFieldsById() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        out.setOutputField(1);
        out.writeInt(42);
        out.setOutputField(2);
        out.writeString("two");
        out.setOutputField(3);
        out.writeByteArray(null);
        out.setOutputField(4);
        out.writeBoolean(true);
        out.closeField();
        // Rewinds the shared Parcel so the reader starts again at the first field id.
        parcel.setDataPosition(0);

        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        assertTrue(in.readField(2));
        assertEquals("two", in.readString());
        assertTrue(in.readField(3));
        assertNull(in.readByteArray());
        assertTrue(in.readField(4));
        assertTrue(in.readBoolean());
        // Ids are met in order: a field behind the current one or an absent id is not found.
        assertFalse(in.readField(1));
        assertFalse(in.readField(9));
        parcel.recycle();
    }
}
