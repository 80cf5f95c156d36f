/*
 * Robolectric tests of the producer side: a registered LiveDataProducer's NuwaViewListener
 * receiving a card's exposure, the content provider's update path returning 0 for malformed fetch
 * and event URIs, and VipcDatabaseHelper upgrading a table that has only version-1 columns. setUp
 * calls VipcTestUtil.resetSingletons before taking the application context, and each test then
 * builds everything it needs itself.
 */
package com.vivo.vipc.producer.provider;

import static com.vivo.vipc.VipcTestUtil.PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import com.vivo.vipc.VipcTestUtil;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewListener;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.ProducerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nuwa.NuwaTag;

/**
 * The producer provider's events and error paths (its storage call is reached in DatabusTest,
 * through the storages' route to another app's provider).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipcProviderTest {
    /**
     * Base content URI of this package's provider; the refusal test appends a path segment
     * (fetchlive_data or send_vipc_event) and query parameters to it.
     */
    private static final Uri AUTHORITY = Uri.parse("content://" + PKG + ".vipc");

    private Context context;

    @Before
    public void setUp() {
        VipcTestUtil.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The NuwaTag names this package and schema "card", which matches the registered producer's
     * getSchema. The expected string follows the order onExposure builds it in
     * (schema/cmd/exposure/fromPkgName/json), e.g. card/4/true/<PKG>/{"x":1}. The size check runs
     * right after sendExposureStatus, so the event must be delivered exactly once before that call
     * returns.
     */
    @Test
    public void exposureOfACardReachesTheProducerListener() {
        final List<String> events = new ArrayList<>();
        // Records each callback as a string; a click would add "click" and break the size check,
        // so only the exposure may fire.
        final NuwaViewListener listener = new NuwaViewListener() {
            @Override
            public void onClick(String schema, int cmd, String viewId, String fromPkgName, String json) {
                events.add("click");
            }

            @Override
            public void onExposure(String schema, int cmd, boolean exposure, String fromPkgName, String json) {
                events.add(schema + "/" + cmd + "/" + exposure + "/" + fromPkgName + "/" + json);
            }
        };
        ProducerManager.getInstance(context).registerLiveDataProducer(new LiveDataProducer() {
            @Override
            public LiveData produce(Context c, int cmd, ContentValues params) {
                return LiveData.obtain();
            }

            @Override
            public String getSchema() {
                return "card";
            }

            @Override
            public NuwaViewMeta getNuwaViewMeta(Context c, int cmd) {
                return new NuwaViewMeta("layout/card.xml", listener);
            }
        });

        new NuwaView(new View(context), new NuwaTag(PKG, "card", "{\"x\":1}", 4)).sendExposureStatus(true);

        assertEquals(1, events.size());
        assertEquals("card/4/true/" + PKG + "/{\"x\":1}", events.get(0));
    }

    @Test
    public void malformedFetchAndEventRequestsAreRefused() {
        // cmd is "x", which is not a number, while bizId, fromPkgName and fetchId are all present;
        // the test expects update to report 0 rows.
        Uri badCmd = AUTHORITY.buildUpon().appendPath("fetchlive_data").appendQueryParameter("bizId", "weather")
                .appendQueryParameter("cmd", "x").appendQueryParameter("fromPkgName", PKG)
                .appendQueryParameter("fetchId", "1").build();
        assertEquals(0, context.getContentResolver().update(badCmd, new ContentValues(), null, null));
        // Same authority with the event path: bizId, cmd and fromPkgName are given, but there is
        // no event parameter and the ContentValues are empty; 0 rows are expected again.
        Uri noEvent = AUTHORITY.buildUpon().appendPath("send_vipc_event").appendQueryParameter("bizId", "card")
                .appendQueryParameter("cmd", "1").appendQueryParameter("fromPkgName", PKG).build();
        assertEquals(0, context.getContentResolver().update(noEvent, new ContentValues(), null, null));
    }

    @Test
    public void upgradeFromVersionOneAddsEachColumnOnce() {
        // SQLiteDatabase.create(null) gives an in-memory database, so no file is written; the
        // table gets only the version-1 columns before the upgrade runs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, producer_pkg_name TEXT NOT NULL, module_path TEXT NOT NULL, notification_id TEXT DEFAULT '')");
        // onUpgrade is called directly on the prepared in-memory database from version 1 to 3, so
        // only the upgrade steps touch this table.
        new VipcDatabaseHelper(context, "upgrade.db", null, 3).onUpgrade(db, 1, 3);
        try (Cursor cursor = db.rawQuery("SELECT * FROM notification", null)) {
            // getColumnIndex returns -1 for an absent column, so both checks fail unless the
            // upgrade added blob_data and type.
            assertTrue(cursor.getColumnIndex("blob_data") >= 0);
            assertTrue(cursor.getColumnIndex("type") >= 0);
        }
        db.close();
    }
}
