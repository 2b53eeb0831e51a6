/*
 * Shows one frame of a four-step animation on each timer tick: the three images on each side go
 * from none visible to one, two, then all three, and then start over. run is called on the Timer's
 * thread, so it moves the view work onto the UI thread through the fragment's activity. The step
 * comes from counter, a shared Ref.IntRef, so any code holding the same IntRef sees the current
 * step and moves with it.
 */
package com.android.homelibrary.fragment

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.android.homelibrary.R
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class VoiceAnimTask (val fragment: DeviceFragment, val counter: Ref.IntRef) : TimerTask(){
    override fun run() {
        // The activity is null once the fragment is detached; the tick then does nothing and the
        // counter does not move.
        val activity: Activity? = fragment.activity
        activity?.runOnUiThread{
            // A tick that comes after the fragment view is gone shows nothing.
            if (fragment.view == null) return@runOnUiThread
            // The step is counter mod 4: with counter 6 the step is 2, so right1, right2, left1
            // and left2 become visible.
            if (counter.element % 4 == 0) {
                fragment.requireView().findViewById<ImageView>(R.id.right1).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right2).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right3).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left1).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left2).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left3).visibility = View.INVISIBLE
            } else if (counter.element % 4 == 1) {//短
                fragment.requireView().findViewById<ImageView>(R.id.right1).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right2).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right3).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left1).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left2).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left3).visibility = View.INVISIBLE
            } else if (counter.element % 4 == 2) {//中
                fragment.requireView().findViewById<ImageView>(R.id.right1).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right2).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right3).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left1).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left2).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left3).visibility = View.INVISIBLE
            } else if (counter.element % 4 == 3) {//长
                fragment.requireView().findViewById<ImageView>(R.id.right1).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right2).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right3).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left1).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left2).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.left3).visibility = View.VISIBLE
            }
            // The counter moves forward on the UI thread after the images are set, so the next
            // tick shows the next step in order.
            counter.element++
        }
    }
}
