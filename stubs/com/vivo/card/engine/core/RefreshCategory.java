// Stand-in for the card-engine core of the card host: a refresh policy handed to a config (this
// plug-in only stores it).
package com.vivo.card.engine.core;

public final class RefreshCategory {
}
