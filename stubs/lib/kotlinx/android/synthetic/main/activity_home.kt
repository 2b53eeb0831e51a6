// Stand-in for the kotlin-android-extensions plugin's generated views of layout/activity_home.xml (the plugin does not load in kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.baselibrary.view.NoScrollViewPager
import com.android.homelibrary.R

/**
 * Each read here runs findViewById again. The plugin's synthetic properties cache each view per
 * activity after the first lookup.
 */
val Activity.navigation: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.navigation)!!
val Activity.viewPager: NoScrollViewPager get() = findViewById<NoScrollViewPager>(R.id.viewPager)!!
val Activity.toolbar: View get() = findViewById<View>(R.id.toolbar)!!
val Activity.firstScan: ImageView get() = findViewById<ImageView>(R.id.firstScan)!!
val Activity.firstMessage: ImageView get() = findViewById<ImageView>(R.id.firstMessage)!!
val Activity.firstTitle: TextView get() = findViewById<TextView>(R.id.firstTitle)!!
