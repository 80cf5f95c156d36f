package com.vivo.card.engine.sdk.tempcard.normal.base;

import android.os.Bundle;

import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

public interface ITransform {

    /**
     * These are no-op defaults. Implementers may leave out fillBackground and setProtVersion,
     * but the other four have no default.
     */
    public final class DefaultImpls {
        public static void fillBackground(ITransform iTransform, Bundle args) {
        }

        public static void setProtVersion(ITransform iTransform, int protVersion) {
        }
    }

    default void fillBackground(Bundle bundle) {
        DefaultImpls.fillBackground(this, bundle);
    }

    void fillData(Bundle bundle);

    void setFlag(String str);

    default void setProtVersion(int i) {
        DefaultImpls.setProtVersion(this, i);
    }

    void stateChange(int i, Bundle bundle);

    void transformLayout(Bundle bundle, BaseTemplate baseTemplate);
}
