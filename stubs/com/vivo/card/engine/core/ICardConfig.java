// Stand-in for the card-engine core of the card host: the configuration a card-type service is made with.
package com.vivo.card.engine.core;

public interface ICardConfig {
    int getCardType();

    void refreshPolicy(RefreshCategory refreshCategory);

    void registerServerCallback(IEngineServerCallback callback);
}
