package com.vivo.vipc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.producer.api.ProducerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import consumer.NuwaApiManager;

/**
 * Process singletons of the SDK outlive a Robolectric test; each test starts from none.
 */
public final class VipcTestUtil {
    public static final String PKG = "com.vivo.appsuggestion";

    private VipcTestUtil() {
    }

    public static void resetSingletons() {
        ConsumerManager old = ConsumerManager.getInstance(null);
        if (old != null) {
            old.dispose();
        }
        VipcDatabaseHelper.sInstance = null;
        ProducerManager.sInstance = null;
        NuwaApiManager.sInstance = null;
    }

    /** Installs a provider of type for the authority "pkg.vipc", as the app of pkg would have it. */
    public static void installProvider(String authority, Class<? extends ContentProvider> type) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = authority.substring(0, authority.length() - ".vipc".length());
        info.name = type.getName();
        info.exported = true;
        Robolectric.buildContentProvider(type).create(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
    }

    /**
     * Runs the main looper until the condition holds (the SDK works on its own threads).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
