package com.vivo.vipc.livedata;

/**
 * The card layout of a producer's cmd and the listener of its click and exposure events.
 */
public class NuwaViewMeta {
    private final String mNuwaLayoutPath;
    private final NuwaViewListener mNuwaViewListener;

    public NuwaViewMeta(String nuwaLayoutPath, NuwaViewListener nuwaViewListener) {
        mNuwaLayoutPath = nuwaLayoutPath;
        mNuwaViewListener = nuwaViewListener;
    }

    public String getNuwaLayoutPath() {
        return mNuwaLayoutPath;
    }

    public NuwaViewListener getNuwaViewListener() {
        return mNuwaViewListener;
    }
}
