package com.vivo.vipc.databus.storage;

import android.os.Bundle;
import android.util.LruCache;

/**
 * In-process cache behind the memory and mmkv storages: byte data bounded by total size, Bundles
 * bounded by count, least recently used dropped first. A null value removes the key.
 */
public final class VipcCache {
    private static final int DEFAULT_NUM = 64;
    private static final int DEFAULT_SIZE = 4 * 1024 * 1024;
    private static final VipcCache INSTANCE = new VipcCache();

    private final LruCache<String, byte[]> original = new LruCache<String, byte[]>(DEFAULT_SIZE) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return Math.max(1, value.length);
        }
    };
    private final LruCache<String, Bundle> complex = new LruCache<>(DEFAULT_NUM);

    private VipcCache() {
    }

    public static VipcCache getInstance() {
        return INSTANCE;
    }

    public void putOriginal(String key, byte[] data) {
        if (data == null) {
            original.remove(key);
        } else {
            original.put(key, data);
        }
    }

    public byte[] getOriginal(String key) {
        return original.get(key);
    }

    public void putComplex(String key, Bundle data) {
        if (data == null) {
            complex.remove(key);
        } else {
            complex.put(key, data);
        }
    }

    public Bundle getComplex(String key) {
        return complex.get(key);
    }

    /**
     * @param num  how many Bundles are kept
     * @param size how many bytes of byte data are kept
     */
    public void changeDefSize(int num, int size) {
        complex.resize(num);
        original.resize(size);
    }

    public void clearCache() {
        original.evictAll();
        complex.evictAll();
    }
}
