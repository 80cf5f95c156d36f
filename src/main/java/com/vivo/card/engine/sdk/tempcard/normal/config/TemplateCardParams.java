/*
 * Card parameters for template cards. The card id and data bundle are public and stored as given,
 * and card type 50 matches TemplateCardConfig. getContext returns either the display context or
 * the normal context, depending on the flag passed to the constructor.
 */
package com.vivo.card.engine.sdk.tempcard.normal.config;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.ICardParams;

@Keep
public class TemplateCardParams implements ICardParams {
    public String mCardId;
    public Bundle mData;
    private Context mContext;
    private Context mDisplayContext;
    private boolean mDisableDispaly;

    /**
     * None of the arguments is checked for null, so a null context comes back out of getContext
     * unchanged.
     */
    public TemplateCardParams(Context context, Context displayContext, boolean disableDisplay, String cardId, Bundle baseData) {
        this.mContext = context;
        this.mDisplayContext = displayContext;
        this.mDisableDispaly = disableDisplay;
        this.mCardId = cardId;
        this.mData = baseData;
    }

    @Override // com.vivo.card.engine.core.ICardParams
    public int getCardType() {
        return 50;
    }

    @Override // com.vivo.card.engine.core.ICardParams
    public Context getContext() {
        // When the flag is true, the display context is returned, even if it is null.
        if (this.mDisableDispaly) {
            return this.mDisplayContext;
        }
        return this.mContext;
    }
}
