/*
 * Card engine service that builds dynamic cards from a JSON document. init needs a
 * DynamicCardConfig whose online image loader is set; only then is the shared DynamicCardResolver
 * initialized. createCard validates the params, the required protocol sections and the protocol
 * version, then has the resolver fill a new DynamicCard. On success it applies data, click actions
 * and functions through the id mapping and keeps the CardResolveResult as the CardInfo object.
 * requestUpdateCard and the night-mode and theme handlers later cast that object back to reapply
 * data to the same view.
 */
package com.vivo.card.engine.sdk.dynamiccard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.vivo.card.engine.core.CardEngineService
import com.vivo.card.engine.core.CardInfo
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.ICardConfig
import com.vivo.card.engine.core.ICardParams
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.action.ClickActionHelper
import com.vivo.card.engine.sdk.dynamiccard.action.FunctionHelper
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardConfig
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardParams
import com.vivo.card.engine.sdk.dynamiccard.data.DynamicCardDataHelper
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader
import com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveListener
import com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveResult
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.utils.DynamicCardResolveThread
import com.vivo.card.engine.sdk.dynamiccard.widget.DynamicCard
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class DynamicCardService(private val mContext: Context, private val config: ICardConfig) :
    CardEngineService(mContext, config) {

    /**
     * Set true only when the config is a DynamicCardConfig with a non-null image loader.
     */
    private var mInitSuccess = false

    private var mOnlineImageLoader: IOnlineImageLoader? = null

    private var mEnableColorChange: Boolean = true

    override fun init() {
        if (config is DynamicCardConfig) {
            mOnlineImageLoader = config.mOnlineImageLoader
            // With a DynamicCardConfig but no loader, mInitSuccess keeps its previous value and
            // the resolver is not initialized.
            mOnlineImageLoader?.let {
                mInitSuccess = true
                DynamicCardResolver.getInstance()
                    .init(config.context, config.originContext, it)
            }
        } else {
            VivoLog.e(TAG, "DynamicCardService init fail with wrong config")
            mInitSuccess = false
        }
    }

    override fun hasInit(): Boolean {
        return mInitSuccess
    }


    override fun release() {
        VivoLog.i(TAG, "release cache card info")
    }

    override fun feedBackToEngineServer(type: Int, data: Bundle?) {}

    /**
     * Failure codes used here are 12 for wrong or incomplete params, 16 for a newer protocol and
     * 17 for a missing id mapping. Resolver errors are passed through unchanged. hasInit is not
     * consulted before resolving.
     */
    override fun createCard(params: ICardParams, callback: ICardCallback) {
        VivoLog.d(TAG, "start create json dynamic card")
        if (params !is DynamicCardParams) {
            callback.onFailure(12, "params is not DynamicCardParams")
            return
        }
        if (!checkParams(params)) {
            callback.onFailure(12, "json not contains core data")
            return
        }
        if (!checkProtocolVersion(params.jsonObject)) {
            VivoLog.e(TAG, "data protocol version is not match")
            callback.onFailure(16, "protocol version is not match")
            return
        }
        // The view is created before resolution so the resolver can fill it, and the listener can
        // then bind data to it.
        val card = DynamicCard(params.context)
        val listener = object : CardResolveListener {
            override fun onFail(errorCode: Int, errorMsg: String?) {
                VivoLog.e(TAG, "resolve fail, errorCode: $errorCode, errorMsg: $errorMsg")
                callback.onFailure(errorCode, errorMsg)
            }

            override fun onSuccess(resolveResult: CardResolveResult) {
                // All three helpers below need the mapping, so the card is reported as failed
                // rather than partly built.
                if (resolveResult.idMapping == null) {
                    VivoLog.e(TAG, "idMapping is null")
                    callback.onFailure(17, "id mapping is null")
                    return
                }
                // Data binding runs first, then click actions, then function invokes, each keyed
                // by the same mapping.
                DynamicCardDataHelper.applyDataToDynamicCard(
                    params.jsonObject, card,
                    resolveResult.idMapping!!
                )
                ClickActionHelper.applyClickActions(
                    params.jsonObject,
                    card,
                    resolveResult.idMapping!!
                )
                FunctionHelper.applyFunctionInvoke(
                    params.jsonObject,
                    card,
                    resolveResult.idMapping!!
                )
                //build `ResolveResult` object
                resolveResult.enableColorChange = params.enableColorChange;
                resolveResult.cardData = params.jsonObject;
                card.setTag(R.id.card_callback, callback);
                val builder = CardInfo.Builder()
                builder.setCardId(resolveResult.cardId)
                builder.setCardType(30)
                builder.setContentView(card)
                // requestUpdateCard and both state-change handlers read this object back through
                // CardInfo.obj.
                builder.setObject(resolveResult)

                val cardInfo = builder.build()
                // Only success is posted to the UI handler. onFailure runs on whatever thread the
                // resolver calls the listener from.
                DynamicCardResolveThread.getUIhandler().post { callback.onCreated(cardInfo) }
            }


        }
        // The same listener serves both paths. Only the resolver call differs.
        if (params.createAsync) {
            DynamicCardResolver.getInstance().createDynamicCardAsync(
                params.jsonObject,
                card,
                listener,
                params.enableColorChange
            );
        } else {
            DynamicCardResolver.getInstance()
                .createDynamicCard(params.jsonObject, card, listener, params.enableColorChange)
        }


    }

    override fun showCard(cardInfo: CardInfo?) {}

    override fun hideCard(cardInfo: CardInfo?) {}

    override fun removeCard(cardInfo: CardInfo?) {}

    override fun stateChange(cardType: Int, stateFlag: Int, `object`: Bundle?) {
        VivoLog.d(TAG, "stateChange, cardType: $cardType, stateFlag: $stateFlag")
    }

    override fun stateChange(cardType: Int, stateFlag: Int, `object`: Bundle?, cardInfo: CardInfo?) {
        VivoLog.d(TAG, "stateChange, cardType: " + cardType + ", stateFlag: " + stateFlag + " cardid: " + cardInfo?.cardId + " cardview " + cardInfo?.view)
        //type:1表示夜间模式发生变化，type :2表示主题和icon发生变化
        when (stateFlag) {
            // Flags other than 1 and 2 are logged and otherwise ignored.
            1 -> {
                //夜间模式发生变化
                processNightModeChange(`object`, cardInfo)
            }
            2 -> {
                //            主题和icon发生变化
                processIconColorChange(`object`, cardInfo)
            }
        }

    }


    /**
     * Wrong params, a null cardInfo or a missing resolve result end the update silently, with no
     * callback. Protocol sections and version are not rechecked here. The view must be a
     * ViewGroup, and the stored idMapping must be non-null or the !! throws.
     */
    override fun requestUpdateCard(cardInfo: CardInfo?, params: ICardParams) {
        if (params !is DynamicCardParams) {
            VivoLog.e(TAG, "requestUpdateCard fail, params is not match")
            return
        }
        if (cardInfo == null) {
            VivoLog.e(TAG, "request update card fail, cardInfo is null")
            return
        }
        val data: JSONObject = params.jsonObject
        val resolveResult = cardInfo.obj as CardResolveResult?
        if (resolveResult != null) {
            DynamicCardDataHelper.applyDataToDynamicCard(data, (cardInfo.view as ViewGroup),
                resolveResult.idMapping!!)
            ClickActionHelper.applyClickActions(data, cardInfo.view as ViewGroup,
                resolveResult.idMapping!!)
            FunctionHelper.applyFunctionInvoke(data, cardInfo.view as ViewGroup,
                resolveResult.idMapping!!)
            // Later night-mode and theme refreshes reapply this newest data rather than the data
            // the card was created with.
            resolveResult.cardData = data
        }
    }

    /**
     * 夜间模式变换
     *
     * @param `object`
     * @param cardInfo
     */
    private fun processNightModeChange(`object`: Bundle?, cardInfo: CardInfo?) {
        // getBoolean returns false for a missing key, so nightMode is null only when the bundle
        // itself is null.
        val nightMode = `object`?.getBoolean("isNightMode")
        // Defaults to true both when the key is absent and when the bundle is null.
        val enableColorChange = `object`?.getBoolean("enableColorChange", true) ?: true
        if (nightMode != null) {
            VivoLog.d(TAG, "process night mode change, isNightMode: $nightMode")
        } else {
            VivoLog.e(TAG, "data is null")
            return
        }
        val cardId = cardInfo?.cardId
        // A CardInfo whose object is not a CardResolveResult is skipped without logging.
        val resolveResult = cardInfo?.obj as? CardResolveResult ?: return
        if (resolveResult.resultCard == null) {
            return
        }
        // Only cards currently attached to a window are refreshed here. Detached cards keep their
        // old appearance.
        if (resolveResult.resultCard!!.isAttachedToWindow) {
            VivoLog.d(TAG, "refresh card display when night mode change, cardId position: $cardId")
            // Properties are reset for the new mode before the stored cardData is bound again.
            // cardData must have been set by createCard or requestUpdateCard.
            DynamicCardDataHelper.refreshPropertyForNightMode(
                resolveResult.resultCard as ViewGroup,
                resolveResult.idMapping,
                resolveResult.viewProperties,
                enableColorChange
            )
            DynamicCardDataHelper.applyDataToDynamicCard(
                resolveResult.cardData!!,
                resolveResult.resultCard as ViewGroup,
                resolveResult.idMapping!!
            )
        }

    }

    /**
     * 处理 icon 主题色变化,需要重新刷新卡片
     *
     * @param object
     * @param cardInfo
     */
    private fun processIconColorChange(`object`: Bundle?, cardInfo: CardInfo?) {
        // Unlike the night-mode path, this refresh runs whether or not the card is attached, and
        // the bundle is not read.
        val cardId = cardInfo?.cardId
        val resolveResult = cardInfo?.obj as? CardResolveResult ?: return
        if (resolveResult.resultCard == null) {
            return
        }
        VivoLog.d(TAG, "refresh card display when color mode change, cardId: $cardId")
        DynamicCardDataHelper.refreshPropertyForColorMode(
            resolveResult.resultCard as ViewGroup,
            resolveResult.idMapping,
            resolveResult.viewProperties
        )
        //然后重新应用数据
        DynamicCardDataHelper.applyDataToDynamicCard(
            resolveResult.cardData!!,
            resolveResult.resultCard as ViewGroup,
            resolveResult.idMapping!!
        )
    }

    /**
     * The layout protocol must be a JSON object, while the data and click protocols must be
     * arrays. optJSONObject and optJSONArray return null for a wrong type too, so a dataProtocol
     * given as an object fails.
     */
    private fun checkParams(p: DynamicCardParams): Boolean {
        val jsonObject = p.jsonObject
        if (jsonObject.optJSONObject("layoutProtocol") == null) {
            VivoLog.e(TAG, "data not contains layout protocol")
            return false
        }
        if (jsonObject.optJSONArray("dataProtocol") == null) {
            VivoLog.e(TAG, "data not contains data protocol")
            return false
        }
        if (jsonObject.optJSONArray("clickProtocol") == null) {
            VivoLog.e(TAG, "data not contains click protocol")
            return false
        }
        return true
    }

    private fun checkProtocolVersion(dataObject: JSONObject): Boolean {
        // optInt yields 0 when the key is missing or not numeric, so such data passes. A
        // protocolVersion of 2 is rejected against PROTOCOL_VERSION 1.
        return dataObject.optInt("protocolVersion") <= PROTOCOL_VERSION
    }

    companion object {
        const val TAG = "DynamicCardService"
        const val PROTOCOL_VERSION = 1 //protocol version, just an integer
    }
}
