/*
 * Satisfies ITransform without using anything it is given: fillBackground and setProtVersion go to
 * the interface's default implementations, and fillData, setFlag, stateChange and transformLayout
 * are empty, so bundles, flags and states sent here change nothing in this layout.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

@Keep
public final class TrafficLayout extends LinearLayout implements ITransform {

    /**
     * Bits in mask replace arguments with defaults: 2 gives a null attributeSet, 4 a zero
     * defStyleAttr and 8 a zero defStyleRes, so mask 14 keeps only the context. marker is not
     * read.
     */
    public TrafficLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public TrafficLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TrafficLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    /**
     * The shorter constructors pass null or 0 for what they lack and end at the four-argument
     * super call.
     */
    public TrafficLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TrafficLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TrafficLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public TrafficLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void fillBackground(Bundle background) {
        ITransform.DefaultImpls.fillBackground(this, background);
    }

    @Override
    public void fillData(Bundle dataBundle) {

    }

    @Override
    public void setFlag(String logFlag) {

    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
    }

    /**
     * Nothing is added as a child here, so the layout holds only children it got from XML, if any.
     */
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {

    }
}
