// Stand-in for the card-engine core of the card host: the engine server's callback that a config
// may register (no member of it is called by this plug-in).
package com.vivo.card.engine.core;

public interface IEngineServerCallback {
}
