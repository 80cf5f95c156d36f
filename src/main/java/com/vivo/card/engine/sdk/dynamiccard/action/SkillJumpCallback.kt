package com.vivo.card.engine.sdk.dynamiccard.action

import android.os.Bundle

/** Called when a skill started by a card click has completed. */
interface SkillJumpCallback {
    fun onJumpComplete(result: Bundle?)
}
