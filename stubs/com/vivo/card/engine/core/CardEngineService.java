// Stand-in for the card-engine core of the card host (not shipped with this plug-in): the base of
// every card-type service. The host creates one subclass per card type with its ICardConfig and
// drives it through these calls.
package com.vivo.card.engine.core;

import android.content.Context;
import android.os.Bundle;

public abstract class CardEngineService {
    public CardEngineService(Context context, ICardConfig config) {
    }

    public abstract void init();

    public abstract boolean hasInit();

    public abstract void release();

    public abstract void feedBackToEngineServer(int type, Bundle data);

    public abstract void createCard(ICardParams params, ICardCallback callback);

    public abstract void showCard(CardInfo cardInfo);

    public abstract void hideCard(CardInfo cardInfo);

    public abstract void removeCard(CardInfo cardInfo);

    public abstract void stateChange(int cardType, int stateFlag, Bundle object);

    public abstract void stateChange(int cardType, int stateFlag, Bundle object, CardInfo cardInfo);

    public abstract void requestUpdateCard(CardInfo cardInfo, ICardParams params);
}
