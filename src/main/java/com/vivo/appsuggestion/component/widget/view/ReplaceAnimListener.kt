/*
 * Finishes a single-card replace. When the fade-out set ends, it binds the new position, data and
 * icon to the card, then plays the caller's isAdd set, which grows and fades child 0 from 0 to 1.
 */
package com.vivo.appsuggestion.component.widget.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import com.vivo.appsuggestion.component.apprecommend.bean.ShowItemInfo

internal class ReplaceAnimListener internal constructor(
    private val finalItemView2: AppItemView,
    private val finalIndex: Int,
    private val isPositionNotChange: Boolean,
    private val showItemInfo: ShowItemInfo?,
    private val finalIcon: Bitmap?,
    private val finalItemView: AppItemView,
    private val isAdd: AnimatorSet
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        finalItemView2.setLongClickPosition(finalIndex, isPositionNotChange)
        finalItemView2.setData(showItemInfo, finalIcon)
        // createItemView passes the same card for finalItemView2 and finalItemView, and isAdd
        // already carries its duration and interpolator.
        val animatorScaleX = ObjectAnimator.ofFloat(finalItemView.getChildAt(0), "scaleX", 0f, 1f)
        val animatorScaleY = ObjectAnimator.ofFloat(finalItemView.getChildAt(0), "scaleY", 0f, 1f)
        isAdd.playTogether(ObjectAnimator.ofFloat(finalItemView.getChildAt(0), "alpha", 0f, 1f), animatorScaleX, animatorScaleY)
        isAdd.start()
    }
}
