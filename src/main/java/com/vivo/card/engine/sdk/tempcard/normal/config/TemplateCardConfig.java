/*
 * Card configuration for template cards. It holds a context and an image loader, both required
 * non-null at construction, and it reports card type 50, the same value TemplateCardParams
 * returns. It also keeps a refresh policy that stays null until a caller sets it.
 */
package com.vivo.card.engine.sdk.tempcard.normal.config;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.ICardConfig;
import com.vivo.card.engine.core.IEngineServerCallback;
import com.vivo.card.engine.core.RefreshCategory;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader;

@Keep
public final class TemplateCardConfig implements ICardConfig {
    private final Context context;
    private final ITemplateOnlineImageLoader imageLoader;
    private RefreshCategory mRefreshPolicy;

    public TemplateCardConfig(Context context, ITemplateOnlineImageLoader imageLoader) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both checks run before any field is assigned, so a null argument throws
        // NullPointerException before a half-built config can exist.
        Intrinsics.checkNotNullParameter(imageLoader, "imageLoader");
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override // com.vivo.card.engine.core.ICardConfig
    public int getCardType() {
        return 50;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ITemplateOnlineImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public final RefreshCategory getMRefreshPolicy() {
        return this.mRefreshPolicy;
    }

    @Override // com.vivo.card.engine.core.ICardConfig
    public void refreshPolicy(RefreshCategory refreshPolicy) {
        // This writes the same field as setMRefreshPolicy, so whichever of the two is called last
        // decides the policy.
        this.mRefreshPolicy = refreshPolicy;
    }

    @Override // com.vivo.card.engine.core.ICardConfig
    public void registerServerCallback(IEngineServerCallback iCardServerCallback) {
    }

    public final void setMRefreshPolicy(RefreshCategory refreshCategory) {
        this.mRefreshPolicy = refreshCategory;
    }
}
