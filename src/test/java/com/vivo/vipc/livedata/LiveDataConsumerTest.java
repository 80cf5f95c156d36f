/*
 * Tests live data between a LiveDataConsumer and LiveDataProducers registered in this app's
 * ProducerManager. Both sides meet through this app's VipcProvider. fetchData answers with a
 * LiveData carrying either the produced JSON or an error code: no producer, no provider, a failing
 * provider, or a timeout. A push through LiveDataManager reaches the change listeners, first with
 * status NEW and then UPDATED, and fills a bound NuwaAdapter. Answers arrive on SDK threads, so
 * results are collected in AtomicReferences and awaited with waitUntil.
 */
package com.vivo.vipc.livedata;

import static com.vivo.vipc.VipcTestUtil.PKG;
import static com.vivo.vipc.VipcTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.vipc.VipcTestUtil;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.databus.DatabusTest;
import com.vivo.vipc.producer.api.ProducerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.livedata.LiveDataManager;

/**
 * Live data between a consumer and a producer of this app through its VipcProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDataConsumerTest {
    private Context context;
    private LiveDataConsumer consumer;

    @Before
    public void setUp() {
        // The reset comes before create so the consumer is not bound to singletons left by another
        // test.
        VipcTestUtil.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        consumer = LiveDataConsumer.create(context, PKG);
    }

    @After
    public void tearDown() {
        // Each consumer must be disposed, or it stays registered with the provider after the test.
        consumer.dispose();
    }

    /**
     * Answers with the cmd and the "city" parameter it was asked for.
     */
    static class EchoProducer extends LiveDataProducer {
        private final String schema;

        EchoProducer(String schema) {
            this.schema = schema;
        }

        @Override
        public LiveData produce(Context context, int cmd, ContentValues params) {
            // Missing params give a null city, which the concatenation renders as the text "null",
            // as the push test expects.
            String city = params == null ? null : params.getAsString("city");
            return LiveData.obtain().setData("{\"cmd\":" + cmd + ",\"city\":\"" + city + "\"}");
        }

        @Override
        public String getSchema() {
            return schema;
        }
    }

    /**
     * fetchData answers on another thread, so the result is stored in an AtomicReference and the
     * looper runs until it is set.
     */
    private static LiveData fetch(LiveDataConsumer consumer, FetchRequest request) {
        AtomicReference<LiveData> result = new AtomicReference<>();
        consumer.fetchData(request, (changed, data) -> result.set(data));
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void fetchReturnsTheProducedItem() {
        // The producer is registered in this app's ProducerManager, which the consumer for PKG
        // reaches through the same provider.
        ProducerManager.getInstance(context).registerLiveDataProducer(new EchoProducer("weather"));
        ContentValues params = new ContentValues();
        params.put("city", "Paris");

        LiveData data = fetch(consumer, new FetchRequest("weather", 7, params, 5000L));

        assertTrue(data.getErrorMessage(), data.isSuccess());
        assertEquals(7, data.getCmd());
        assertEquals("weather", data.getSchema());
        assertEquals(PKG, data.getPackageName());
        // Cmd 7 and city "Paris" come back as {"cmd":7,"city":"Paris"}, along with the schema and
        // producer package.
        assertEquals("{\"cmd\":7,\"city\":\"Paris\"}", data.getDataAsString());
        // the answer row is removed once the fetching consumer has read it
        try (Cursor rows = context.getContentResolver().query(NotificationTable.buildTabUri(PKG), null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void fetchErrorsCarryTheirCodes() {
        // A schema no producer serves gives ERROR_FIND_PROCUDER_FAIL.
        LiveData noProducer = fetch(consumer, new FetchRequest("unknown-schema", 1, null, 5000L));
        assertFalse(noProducer.isSuccess());
        assertEquals(LiveData.ErrorCode.ERROR_FIND_PROCUDER_FAIL, noProducer.getErrorCode());

        // A package with no provider and one whose provider throws both give ERROR_C.
        LiveDataConsumer absent = LiveDataConsumer.create(context, "com.example.absent");
        try {
            LiveData noProvider = fetch(absent, new FetchRequest("weather", 1, null, 5000L));
            assertEquals(LiveData.ErrorCode.ERROR_C, noProvider.getErrorCode());
        } finally {
            absent.dispose();
        }

        VipcTestUtil.installProvider("com.example.refusing.vipc", DatabusTest.BrokenProvider.class);
        LiveDataConsumer refusing = LiveDataConsumer.create(context, "com.example.refusing");
        try {
            assertEquals(LiveData.ErrorCode.ERROR_C, fetch(refusing, new FetchRequest("weather", 1, null, 5000L)).getErrorCode());
        } finally {
            refusing.dispose();
        }
    }

    @Test
    public void fetchPastTheTimeoutReturnsTimeOut() throws Exception {
        // The latch holds the producer for up to 5 seconds, so the answer cannot come before the
        // 200 ms timeout.
        final CountDownLatch release = new CountDownLatch(1);
        ProducerManager.getInstance(context).registerLiveDataProducer(new EchoProducer("slow") {
            @Override
            public LiveData produce(Context context, int cmd, ContentValues params) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.produce(context, cmd, params);
            }
        });
        AtomicReference<LiveData> result = new AtomicReference<>();
        consumer.fetchData(new FetchRequest("slow", 2, null, 200L), (changed, data) -> result.set(data));
        try {
            // Advancing the main looper clock by 300 ms passes the 200 ms request timeout, so the
            // timeout path answers first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            waitUntil(() -> result.get() != null);
        } finally {
            // Releasing the latch in finally frees the blocked producer thread even when an
            // assertion fails.
            release.countDown();
        }
        assertEquals(LiveData.ErrorCode.ERROR_C_TIME_OUT, result.get().getErrorCode());
    }

    @Test
    public void pushedRefreshReachesTheChangeListenerAsNewThenUpdated() {
        EchoProducer producer = new EchoProducer("news");
        AtomicReference<LiveData> changed = new AtomicReference<>();
        // The listener is registered for "news" before the push, so the first refresh counts as
        // new data.
        consumer.addChangeListener("news", (cmd, data) -> changed.set(data));
        FrameLayout container = new FrameLayout(context);
        NuwaAdapter adapter = new NuwaAdapter(context, container);
        consumer.bindNuwaAdpater("news", 3, adapter);

        // A push with cmd 3 and no params; it reaches both the listener and the adapter bound to
        // ("news", 3).
        LiveDataManager.instance.refreshLiveData(context, producer, 3, null);
        waitUntil(() -> changed.get() != null);
        assertEquals(LiveData.Status.NEW, changed.get().getStatus());
        assertEquals(3, changed.get().getCmd());
        assertEquals("news", changed.get().getSchema());
        // The bound adapter puts exactly one view into the container, a TextView holding the
        // pushed JSON.
        assertEquals(1, container.getChildCount());
        assertEquals("{\"cmd\":3,\"city\":\"null\"}", ((TextView) adapter.getNuwaView().getView()).getText().toString());

        // Cleared so that waitUntil waits for the second push, which must arrive with status
        // UPDATED.
        changed.set(null);
        LiveDataManager.instance.refreshLiveData(context, producer, 3, null);
        waitUntil(() -> changed.get() != null);
        assertEquals(LiveData.Status.UPDATED, changed.get().getStatus());
    }
}
