/*
 * Drives ConsumerManager against this app's own VipcProvider. Rows are written the way a producer
 * writes them: through the resolver with the module path as a query parameter. Then
 * registerModuleSync reads them back, filters suppressed ids and refuses unknown producers. Change
 * callbacks arrive on SDK threads, so each check polls with waitUntil while the main looper keeps
 * running. Singletons are reset before and after every test so no manager, database helper or
 * producer survives from one test to the next.
 */
package com.vivo.vipc.consumer.api;

import static com.vivo.vipc.VipcTestUtil.PKG;
import static com.vivo.vipc.VipcTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vivo.vipc.VipcTestUtil;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A consumer registers a module of the producer (this app's VipcProvider), reads its
 * notifications back and is told of changes through its observers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsumerManagerTest {
    /**
     * A module path is the producer package, a slash and a module name, here PKG + "/weather".
     */
    private static final String MODULE = PKG + "/weather";

    private Context context;
    private ConsumerManager manager;

    @Before
    public void setUp() {
        // The reset must come first; otherwise getInstance would hand back a manager bound to a
        // previous test's context.
        VipcTestUtil.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        manager = ConsumerManager.getInstance(context);
    }

    /**
     * Also drops the database helper, so that a provider the next test creates before its setUp
     * (an SDK thread of this test may reach the resolver late) cannot open this test's rows.
     */
    @After
    public void tearDown() {
        VipcTestUtil.resetSingletons();
    }

    /**
     * The producer side writes through its provider with the module path, as its own API does.
     */
    private Uri producerInsert(String notificationId, String content) {
        ContentValues values = new ContentValues();
        values.put("producer_pkg_name", PKG);
        values.put("module_path", MODULE);
        values.put("notification_id", notificationId);
        values.put("nuwa_json_content", content);
        // buildTabUri(PKG) targets this app's provider, and withModule adds the module path the
        // provider needs to accept the row.
        return context.getContentResolver().insert(withModule(NotificationTable.buildTabUri(PKG)), values);
    }

    private static Uri withModule(Uri uri) {
        return uri.buildUpon().appendQueryParameter("arg_module_path", MODULE).build();
    }

    @Test
    public void registeredModuleReadsBackRowsAndIsToldOfInsertUpdateAndDelete() {
        producerInsert("n1", "{\"t\":1}");
        RecordingCallback callback = new RecordingCallback();
        manager.registerCallback(callback);

        // The synchronous register returns the rows already stored for the module, so "n1",
        // inserted before registration, comes back with its content unchanged.
        ArrayList<NotificationTableEntity> rows = manager.registerModuleSync(PKG, MODULE);
        assertEquals(1, rows.size());
        assertEquals("n1", rows.get(0).mNotificationId);
        assertEquals("{\"t\":1}", rows.get(0).mNuwaJsonContent);

        Uri second = producerInsert("n2", "{\"t\":2}");
        long id = ContentUris.parseId(second);
        // The insert is reported on an SDK thread, so the test polls until the callback's list
        // fills.
        waitUntil(() -> !callback.added.isEmpty());
        assertEquals("n2", callback.added.get(0).mNotificationId);

        ContentValues change = new ContentValues();
        change.put("nuwa_json_content", "{\"t\":3}");
        // The update targets the single row URI returned by the insert, still carrying the module
        // parameter, and exactly one row is expected to change.
        assertEquals(1, context.getContentResolver().update(withModule(second), change, null, null));
        waitUntil(() -> !callback.updated.isEmpty());
        assertEquals("{\"t\":3}", callback.updated.get(0).mNuwaJsonContent);

        assertEquals(1, context.getContentResolver().delete(withModule(second), null, null));
        waitUntil(() -> !callback.removed.isEmpty());
        // Removal is reported by row id only, which must equal the id parsed from the insert URI.
        assertEquals(Long.valueOf(id), callback.removed.get(0));
    }

    @Test
    public void cardIsBuiltOnceTheRegisterObserverHasCachedTheModule() {
        producerInsert("card", "{\"title\":\"rain\"}");
        NotificationTableEntity row = manager.registerModuleSync(PKG, MODULE).get(0);
        FrameLayout container = new FrameLayout(context);

        // createAndBindCard is retried until non-null: it yields nothing until the register
        // observer has cached the module, and it then puts a TextView holding the row's JSON into
        // the container.
        waitUntil(() -> manager.createAndBindCard(context, container, row) != null);
        assertEquals("{\"title\":\"rain\"}", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void suppressedNotificationIsLeftOutAndUnknownProducerIsRefused() {
        long hidden = ContentUris.parseId(producerInsert("hidden", "{}"));
        producerInsert("shown", "{}");
        // Suppressing by row id hides that notification from later reads.
        manager.suppressNotification(hidden);

        ArrayList<NotificationTableEntity> rows = manager.registerModuleSync(PKG, MODULE);
        assertEquals(1, rows.size());
        assertEquals("shown", rows.get(0).mNotificationId);

        // An unknown producer package is refused: null from the sync register and -2 from the
        // async one.
        assertNull(manager.registerModuleSync("com.example.absent", "com.example.absent/x"));
        assertEquals(-2, manager.registerModuleAsync("com.example.absent", "com.example.absent/x"));
    }

    @Test
    public void deleteOfOneRowKeepsToThatRowWhateverTheCallerSelects() {
        Uri first = producerInsert("n1", "{}");
        producerInsert("n2", "{}");
        // The selection names both rows, but the row URI limits the delete to "n1", so exactly one
        // row goes.
        assertEquals(1, context.getContentResolver().delete(withModule(first),
                "notification_id=? OR notification_id=?", new String[] {"n2", "n1"}));
        assertEquals("n2", manager.registerModuleSync(PKG, MODULE).get(0).mNotificationId);
    }

    /**
     * The lists are synchronized because the SDK threads add to them while the test thread reads
     * them in waitUntil.
     */
    static final class RecordingCallback extends ConsumerCallbackBase {
        final List<NotificationTableEntity> added = Collections.synchronizedList(new ArrayList<>());
        final List<NotificationTableEntity> updated = Collections.synchronizedList(new ArrayList<>());
        final List<Long> removed = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onNewNotification(String producerPkg, ArrayList<NotificationTableEntity> entities) {
            added.addAll(entities);
        }

        @Override
        public void onNotificationUpdated(String producerPkg, ArrayList<NotificationTableEntity> entities) {
            updated.addAll(entities);
        }

        @Override
        public void onNotificationRemoved(String producerPkg, long id) {
            removed.add(id);
        }
    }
}
