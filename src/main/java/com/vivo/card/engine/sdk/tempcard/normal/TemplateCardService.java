/*
 * Acts as the engine-facing entry point for template cards. init stores the host's image loader
 * and context in the shared helper singletons and records whether the config had the expected
 * type, which hasInit then reports. createCard checks the params type and the required bundles,
 * picks a root layout from the template type, inflates it and drives the view through its
 * ITransform steps, ending each path with either onFailure or onCreated on the callback.
 * requestUpdateCard and the four-argument stateChange work on the view kept in CardInfo, so they
 * act only on views that implement ITransform, such as the cards built here. Show, hide, remove
 * and feedback calls do nothing.
 */
package com.vivo.card.engine.sdk.tempcard.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.CardEngineService;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.core.ICardConfig;
import com.vivo.card.engine.core.ICardParams;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardParams;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.TemplateConstKt;

/**
 * The card-engine service for template cards (card type 50). createCard inflates the template
 * that lv.service.card.type names (1 = 4*2, 2 = 2*2, 3 = 2*1) and fills it from the card's
 * Bundle: flag, protocol version, layout, background, data. The card view carries its id and the
 * callback as tags, so clicks inside it report through JumpHelper.
 */
@Keep
@SuppressLint("StaticFieldLeak")
public class TemplateCardService extends CardEngineService {
    private static final String TAG = "TemplateCardService";
    public static final int CARD_TYPE = 50;

    private final ICardConfig mConfig;
    /**
     * Set only by init; stays false if init was never called or was given a config of another
     * type.
     */
    private boolean mInitSuccess;

    public TemplateCardService(Context context, ICardConfig config) {
        super(context, config);
        mConfig = config;
    }

    /**
     * Hands the host's image loader and context to ImageHelper and connects the skill client.
     */
    @Override
    public void init() {
        if (mConfig instanceof TemplateCardConfig) {
            TemplateCardConfig config = (TemplateCardConfig) mConfig;
            ImageHelper.INSTANCE.setImageLoader(config.getImageLoader());
            ImageHelper.INSTANCE.setMWidgetContext(config.getContext());
            JumpHelper.INSTANCE.initSkill(config.getContext());
            mInitSuccess = true;
        } else {
            VivoLog.e(TAG, "TemplateCardService init fail with wrong config");
            mInitSuccess = false;
        }
    }

    @Override
    public boolean hasInit() {
        return mInitSuccess;
    }

    @Override
    public void release() {
        VivoLog.i(TAG, "release");
    }

    @Override
    public void feedBackToEngineServer(int type, Bundle data) {
    }

    /**
     * Maps the template type to its root layout resource; 0 stands for an unknown type, which
     * createCard turns into ERROR_CODE_INVALID_TEMPLATE_TYPE. For example TEMPLATE_TWO_TWO gives
     * lv_service_card_template_22.
     */
    static int templateLayout(int templateType) {
        switch (templateType) {
            case TemplateConstKt.TEMPLATE_FOUR_TWO:
                return R.layout.lv_service_card_template_42;
            case TemplateConstKt.TEMPLATE_TWO_TWO:
                return R.layout.lv_service_card_template_22;
            case TemplateConstKt.TEMPLATE_TWO_ONE:
                return R.layout.lv_service_card_template_21;
            default:
                return 0;
        }
    }

    @Override
    public void createCard(ICardParams params, ICardCallback callback) {
        if (!(params instanceof TemplateCardParams)) {
            callback.onFailure(TemplateConstKt.ERROR_CODE_INVALID_PARAMS, "params is not TemplateCardParams");
            return;
        }
        TemplateCardParams cardParams = (TemplateCardParams) params;
        Bundle cardData = cardParams.mData;
        // Layout and data bundles are both required before anything is inflated; the background
        // and click bundles are optional and may be absent.
        if (cardData == null || cardData.getBundle(TemplateConstKt.CARD_LAYOUT) == null
                || cardData.getBundle(TemplateConstKt.CARD_DATA) == null) {
            callback.onFailure(TemplateConstKt.ERROR_CODE_MISSING_CORE_DATA, "card bundle misses layout or data");
            return;
        }
        int templateType = cardData.getInt(TemplateConstKt.TEMPLATE_TYPE);
        int layoutId = templateLayout(templateType);
        if (layoutId == 0) {
            callback.onFailure(TemplateConstKt.ERROR_CODE_INVALID_TEMPLATE_TYPE, "unknown template type " + templateType);
            return;
        }
        View card;
        try {
            // Inflated without a parent, so the XML layout params of the root are not applied
            // here; the host places the returned view.
            card = LayoutInflater.from(params.getContext()).inflate(layoutId, null);
            // These are the tags JumpHelper reads from the card root on a click, and they are set
            // before any template step runs.
            card.setTag(R.id.card_id, cardParams.mCardId);
            card.setTag(R.id.card_callback, callback);
            // Both casts assume the inflated root implements ITransform and BaseTemplate; a root
            // that does not throws ClassCastException, which the catch below reports as
            // ERROR_CODE_CRASH.
            ITransform template = (ITransform) card;
            // The card id plus an underscore starts the log prefix; nested parts append their own
            // names to it, as the layouts' setFlag methods do.
            template.setFlag(cardParams.mCardId + "_");
            // Protocol version falls back to PROTOCOL_VERSION_1 when the bundle has none. The
            // layout is built before the background and data that fill it.
            template.setProtVersion(cardData.getInt(TemplateConstKt.PROTOCOL_VERSION, TemplateConstKt.PROTOCOL_VERSION_1));
            template.transformLayout(cardData.getBundle(TemplateConstKt.CARD_LAYOUT), (BaseTemplate) card);
            template.fillBackground(cardData.getBundle(TemplateConstKt.IMAGE_DATA));
            template.fillData(cardData.getBundle(TemplateConstKt.CARD_DATA));
        } catch (RuntimeException e) {
            VivoLog.e(TAG, "create template card fail", e);
            callback.onFailure(TemplateConstKt.ERROR_CODE_CRASH, String.valueOf(e.getMessage()));
            return;
        }
        Bundle clickData = cardData.getBundle(TemplateConstKt.CLICK_DATA);
        // hasOnClickListeners checks the root view only, so a listener the template already put on
        // its root wins over the card-wide click.
        if (clickData != null && !card.hasOnClickListeners()) {
            card.setOnClickListener(new ClickRouter(0, this, clickData));
        }
        CardInfo.Builder builder = new CardInfo.Builder();
        builder.setCardId(cardParams.mCardId);
        builder.setCardType(CARD_TYPE);
        builder.setContentView(card);
        // The whole card bundle travels with CardInfo as its object.
        builder.setObject(cardData);
        callback.onCreated(builder.build());
    }

    /**
     * Applies new data and background to a card made by createCard; the layout stays.
     */
    @Override
    public void requestUpdateCard(CardInfo cardInfo, ICardParams params) {
        // Mismatched input is only logged, since this method has no callback to report a failure
        // to.
        if (cardInfo == null || !(params instanceof TemplateCardParams) || !(cardInfo.getView() instanceof ITransform)) {
            VivoLog.e(TAG, "requestUpdateCard fail, params is not match");
            return;
        }
        Bundle cardData = ((TemplateCardParams) params).mData;
        // Only the data bundle is required here; a missing background bundle is passed on as null.
        Bundle data = cardData != null ? cardData.getBundle(TemplateConstKt.CARD_DATA) : null;
        if (data == null) {
            VivoLog.e(TAG, "requestUpdateCard fail, data is null");
            return;
        }
        ITransform template = (ITransform) cardInfo.getView();
        template.fillBackground(cardData.getBundle(TemplateConstKt.IMAGE_DATA));
        template.fillData(data);
    }

    @Override
    public void showCard(CardInfo cardInfo) {
    }

    @Override
    public void hideCard(CardInfo cardInfo) {
    }

    @Override
    public void removeCard(CardInfo cardInfo) {
    }

    @Override
    public void stateChange(int cardType, int stateFlag, Bundle bundle) {
        // This form has no card view to update, so it only logs.
        VivoLog.d(TAG, "stateChange, cardType: " + cardType + ", stateFlag: " + stateFlag);
    }

    /**
     * Passes night mode (1) and theme / icon colour (2) changes to the template.
     */
    @Override
    public void stateChange(int cardType, int stateFlag, Bundle bundle, CardInfo cardInfo) {
        VivoLog.d(TAG, "stateChange, cardType: " + cardType + ", stateFlag: " + stateFlag);
        // State codes are passed on unfiltered; the chart, multicolumn, function area, 2*1 main
        // area layouts and the circle bar act only on states 1 and 2.
        if (cardInfo != null && cardInfo.getView() instanceof ITransform) {
            ((ITransform) cardInfo.getView()).stateChange(stateFlag, bundle);
        }
    }

    /**
     * A click on a card whose top-level bundle carries clickData and whose data set none.
     */
    public static void handleClick(TemplateCardService service, Bundle clickData, View view) {
        // The jump uses the clicked view's context, and JumpHelper gets the view so it can reach
        // the card root's tags.
        VivoLog.d(TAG, "card clicked");
        JumpHelper.INSTANCE.handleJump(view.getContext(), clickData, view);
    }
}
