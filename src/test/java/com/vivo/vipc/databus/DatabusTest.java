/*
 * Exercises the databus within one process. A server for SCHEMA is registered on the PEER package,
 * whose VipcProvider is installed under PEER + ".vipc". A client then reaches it by synchronous
 * call, by subscription to pushed data, and through the error paths. The storages ("memory",
 * "mmkv", "SQLiteSdCard", "SQLite") are also exercised directly. setUp clears the storage
 * singletons before BusConfig.init, so each test's storages use its own context. tearDown
 * unregisters every started server and clears the BusConfig cache.
 */
package com.vivo.vipc.databus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.vivo.vipc.VipcTestUtil.installProvider;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;
import com.vivo.vipc.databus.request.ServerProxy;
import com.vivo.vipc.databus.storage.MemoryStorage;
import com.vivo.vipc.databus.storage.MmkvStorage;
import com.vivo.vipc.databus.storage.SQLiteSdCardStorage;
import com.vivo.vipc.databus.storage.SQLiteStorage;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.producer.provider.VipcProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The widget's databus calls to a server app ("com.vivo.assistant", reached through its
 * VipcProvider on com.vivo.assistant.vipc), pushes, and the storages, all in one process.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabusTest {
    private static final String PEER = "com.vivo.assistant";
    /**
     * The schema is the key a Server registers under and a Request addresses; a request on another
     * schema finds no server.
     */
    private static final String SCHEMA = "biz_assistant_ipc_schema";

    private Context context;
    /**
     * syncCall blocks in await, so it runs on this single thread, and the test thread waits for it
     * with a 10-second cap.
     */
    private final ExecutorService client = Executors.newSingleThreadExecutor();
    /**
     * Every server started through startServer is kept here so tearDown can unregister it.
     */
    private final List<ServerProxy> proxies = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Cleared before BusConfig.init, otherwise a storage created by an earlier test would keep
        // that test's context.
        resetSingletons();
        BusConfig.init(context);
        // The peer's provider must be installed before any request, otherwise the peer package has
        // no provider and calls fail with -5 (see callErrors).
        installProvider(PEER + ".vipc", VipcProvider.class);
    }

    @After
    public void tearDown() {
        for (ServerProxy proxy : proxies) {
            proxy.unRegister();
        }
        client.shutdownNow();
        BusConfig.clearCache();
    }

    /** The storages are process singletons that keep the first test's context: start each test anew. */
    private static void resetSingletons() {
        // Each storage keeps its singleton in a static "mInstance" field, set to null by
        // reflection; a missing field fails the test at once.
        for (Class<?> c : new Class<?>[] {MemoryStorage.class, MmkvStorage.class, SQLiteSdCardStorage.class,
                SQLiteStorage.class}) {
            try {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The assistant's server: adds the bundle's "a" and "b", or fails on "boom". */
    private static class SumServer implements Server {
        /**
         * Collects the codes passed to onError, in order, for serverErrors to compare.
         */
        final List<Integer> errors = new CopyOnWriteArrayList<>();

        @Override
        public String getSchema() {
            return SCHEMA;
        }

        @Override
        public String getStorage() {
            return "memory";
        }

        @Override
        public String getContentProviderPkgName() {
            return PEER;
        }

        @Override
        public Response process(Param param) {
            Bundle b = param.getComplexData();
            if (b.getBoolean("boom")) {
                throw new IllegalStateException("boom");
            }
            // For a=2 and b=3 this yields "5 for " plus the caller's package, " mode 1" and " to "
            // plus the whitelist PEER, so one string checks the sum and the three headers the
            // request side filled in.
            return Response.obtainSuccess((b.getInt("a") + b.getInt("b")) + " for " + param.getHeaders().get("pkg")
                    + " mode " + param.getHeaders().get("requestMode") + " to " + param.getHeaders().get("whiteList"));
        }

        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }
    }

    private ServerProxy startServer(Server server, boolean async) {
        ServerProxy proxy = ServerProxy.create(server);
        // register must report success, or the test stops here; the flag chooses whether the
        // server is registered asynchronously.
        assertTrue(proxy.register(async));
        proxies.add(proxy);
        return proxy;
    }

    private Response syncCall(String schema, Bundle bundle, long timeout) throws Exception {
        ArrayList<String> whiteList = new ArrayList<>();
        whiteList.add(PEER);
        // Action 1, memory storage, a whitelist of only PEER, and request mode 1; await(timeout)
        // bounds how long the call waits for the server's answer.
        return client.submit(() -> Request.obtain(PEER, schema).storage("memory").action(1).bundle(bundle)
                .whiteList(whiteList).setRequestMode(1).syncCall().await(timeout)).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void syncCallIsAnsweredByTheRegisteredServer() throws Exception {
        startServer(new SumServer(), true);
        Bundle bundle = new Bundle();
        bundle.putInt("a", 2);
        bundle.putInt("b", 3);

        // The 5000 ms timeout leaves room for the server's answer to arrive over the provider.
        Response response = syncCall(SCHEMA, bundle, 5000);

        assertTrue(response.getMessage(), response.isSuccess());
        assertEquals("5 for com.vivo.appsuggestion mode 1 to com.vivo.assistant", response.getStringData());
    }

    @Test
    public void subscriberReceivesWhatTheServerPushes() {
        ServerProxy proxy = startServer(new SumServer(), true);
        List<Integer> status = new ArrayList<>();
        List<Response> got = new ArrayList<>();
        // Action 2 with asyncCall opens a subscription; the call listener records each status code
        // it is given.
        Request.obtain(PEER, SCHEMA).action(2).storage("memory").onCallListener(status::add).asyncCall()
                .onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response response) {
                        got.add(response);
                    }
                });

        // The push is delivered to the subscriber before the assertions below, with no polling in
        // between.
        proxy.notifyData(Response.obtainSuccess("{\"code\":0}"));

        // Exactly one status, 2, is reported for the subscription.
        assertEquals(List.of(2), status);
        assertEquals(1, got.size());
        assertEquals("{\"code\":0}", got.get(0).getStringData());
    }

    @Test
    public void callErrors() throws Exception {
        // no server on the schema: the call times out with -6 and stops observing
        Response response = syncCall("nobody_schema", new Bundle(), 300);
        // With no server on the schema, the 300 ms wait ends with code -6.
        assertEquals(-6, response.getCode());
        Uri clientUri = BusUtil.build(PEER + ".vipc", "nobody_schema", "data_bus_client").build();
        // After the timeout, no content observer may remain on the client URI built from the
        // authority, schema and "data_bus_client".
        assertTrue(shadowOf(context.getContentResolver()).getContentObservers(clientUri).isEmpty());

        // the server throws: the client gets -2
        startServer(new SumServer(), true);
        Bundle boom = new Bundle();
        boom.putBoolean("boom", true);
        // A server that throws in process makes the client receive -2 instead of a result.
        assertEquals(-2, syncCall(SCHEMA, boom, 5000).getCode());

        // no provider for the package: -5 at once, and the listener is told
        List<Integer> status = new ArrayList<>();
        List<Response> got = new ArrayList<>();
        Request.obtain("com.example.absent", SCHEMA).action(2).onCallListener(status::add).asyncCall()
                .onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response r) {
                        got.add(r);
                    }
                });
        // A package with no provider fails at once: the listener gets -5 and the subscriber gets a
        // response with code -5, with no waiting.
        assertEquals(List.of(-5), status);
        assertEquals(-5, got.get(0).getCode());
    }

    @Test
    public void serverErrors() {
        SumServer server = new SumServer();
        // Registered synchronously, so onReceive can be driven directly below.
        ServerProxy proxy = startServer(server, false);
        Storage memory = BusConfig.getStorage("memory");
        String auth = PEER + ".vipc";

        // a request of another bus version is answered with -4 under the sign
        HashMap<String, String> headers = new HashMap<>();
        headers.put("version", "bus/0.9.0");
        // The request Param is parcelled into the memory storage under "sign1", as a client would
        // place it.
        memory.put(auth, SCHEMA, "sign1", ParcelHelp.parcelData(Param.obtain(headers, null, new Bundle())));
        // The last argument is the keyword the Param is read from; the response is written back
        // under the sign, so memory.take(auth, SCHEMA, "sign1") fetches it.
        proxy.onReceive("memory", auth, SCHEMA, "sign1", "sign1");
        // The "bus/0.9.0" version header does not match the bus, so the stored answer carries -4.
        assertEquals(-4, ParcelHelp.getParcelable(Response.class, memory.take(auth, SCHEMA, "sign1")).getCode());

        // nothing stored under the keyword: -5; an unknown storage key: -5
        proxy.onReceive("memory", auth, SCHEMA, "sign2", "missing");
        proxy.onReceive("nosuch", auth, SCHEMA, "sign3", "sign3");
        // The missing keyword and the unknown storage key each reach onError with -5, in that
        // order.
        assertEquals(List.of(-5, -5), server.errors);
    }

    @Test
    public void storagesKeepWhatWasPut() {
        String own = context.getPackageName() + ".vipc";
        // Memory and mmkv storage must accept both this app's own authority and the peer's.
        for (String key : new String[] {"memory", "mmkv"}) {
            Storage storage = BusConfig.getStorage(key);
            for (String auth : new String[] {own, PEER + ".vipc"}) {
                assertTrue(storage.put(auth, "s", "k", new byte[] {1, 2}));
                Bundle complex = new Bundle();
                complex.putString("x", key);
                assertTrue(storage.putComplex(auth, "s", "k", complex));
                // take returns the bytes put under the same authority, schema and key; a 2-byte
                // array comes back with length 2.
                assertEquals(2, storage.take(auth, "s", "k").length);
                assertEquals(key, storage.takeComplex(auth, "s", "k").getString("x"));
            }
            // Another key under the same schema yields null, not an empty array.
            assertNull(storage.take(own, "s", "other"));
        }
        // The two SQLite storages are checked only on this app's own authority.
        for (String key : new String[] {"SQLiteSdCard", "SQLite"}) {
            Storage storage = BusConfig.getStorage(key);
            assertTrue(storage.put(own, "s", "k", new byte[] {7}));
            assertEquals(7, storage.take(own, "s", "k")[0]);
            // "K" differs from "k" only in case and finds nothing, so keys are case-sensitive.
            assertNull(storage.take(own, "s", "K"));
            // These storages refuse Bundle values and report false.
            assertFalse(storage.putComplex(own, "s", "k", new Bundle()));
        }
    }

    /** A peer whose provider fails every call; update throws an exception that carries no message. */
    public static class BrokenProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            throw new IllegalStateException("broken peer");
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            throw new IllegalArgumentException();
        }
    }

    @Test
    public void putThatFailsInThePeerIsReportedAsFailure() {
        // Two providers are broken: a foreign package, and this app's own package with
        // ".lite.vipc".
        installProvider("com.example.broken.vipc", BrokenProvider.class);
        installProvider(context.getPackageName() + ".lite.vipc", BrokenProvider.class);
        for (String key : new String[] {"memory", "mmkv"}) {
            Storage storage = BusConfig.getStorage(key);
            assertFalse(storage.put("com.example.broken.vipc", "s", "k", new byte[] {1}));
            assertFalse(storage.putComplex("com.example.broken.vipc", "s", "k", new Bundle()));
            // An authority with no provider at all must also give false.
            assertFalse(storage.put("com.example.absent.vipc", "s", "k", new byte[] {1}));
            // Even under this app's own package name, a failing provider makes put report false
            // rather than throw.
            assertFalse(storage.put(context.getPackageName() + ".lite.vipc", "s", "k", new byte[] {1}));
        }
    }
}
