package com.vivo.vipc.databus.storage;

import android.os.Bundle;

/**
 * A place where the data bus keeps requests and responses, addressed by the provider authority of
 * the app that owns the data, a schema and a key. call is the receiving side of another app's
 * put / putComplex / take / takeComplex, reached through that app's VipcProvider.call.
 */
public interface Storage {
    boolean put(String authority, String schema, String key, byte[] data);

    boolean putComplex(String authority, String schema, String key, Bundle complexData);

    byte[] take(String authority, String schema, String key);

    Bundle takeComplex(String authority, String schema, String key);

    Bundle call(String method, Bundle extras);
}
