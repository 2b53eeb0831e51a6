/*
 * Contract for a round menu view that sets a centre menu with its stroke, radius, optional bitmap
 * and click handlers, and adds outer RoundMenu entries.
 */
package com.android.homelibrary.util

import android.graphics.Bitmap
import android.view.View

interface RoundMenuImp {

    fun setCoreMenu(
        coreMenuStrokeSize: Int,
        radiusDistance: Double,
        bitmap: Bitmap?, onClickListener: View.OnClickListener,
        onLongClickListener: View.OnLongClickListener?
    )

    fun addRoundMenu(roundMenu: RoundMenuBlackView.RoundMenu)
}
