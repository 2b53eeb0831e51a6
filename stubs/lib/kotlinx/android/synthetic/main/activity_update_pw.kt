// Stand-in for the kotlin-android-extensions plugin's generated views of layout/activity_update_pw.xml (the plugin does not load in kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_update_pw

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.android.baselibrary.view.RoundMenuWhiteUpdateView
import com.android.controllibrary.R

/**
 * Every access does a fresh findViewById, where the plugin's properties reuse a cached view.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.confirm_pw: TextView get() = findViewById<TextView>(R.id.confirm_pw)!!
val Activity.clear: TextView get() = findViewById<TextView>(R.id.clear)!!
val Activity.rcv_view: RoundMenuWhiteUpdateView get() = findViewById<RoundMenuWhiteUpdateView>(R.id.rcv_view)!!
val Activity.one_item: ImageView get() = findViewById<ImageView>(R.id.one_item)!!
val Activity.two_item: ImageView get() = findViewById<ImageView>(R.id.two_item)!!
val Activity.three_item: ImageView get() = findViewById<ImageView>(R.id.three_item)!!
val Activity.four_item: ImageView get() = findViewById<ImageView>(R.id.four_item)!!
