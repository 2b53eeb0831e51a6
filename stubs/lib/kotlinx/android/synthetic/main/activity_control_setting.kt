// Stand-in for the kotlin-android-extensions plugin's generated views of layout/activity_control_setting.xml (the plugin does not load in kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_control_setting

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.Switch
import com.android.homelibrary.R

val Activity.switch01: Switch get() = findViewById<Switch>(R.id.switch01)!!
val Activity.switch02: Switch get() = findViewById<Switch>(R.id.switch02)!!
val Activity.switch03: Switch get() = findViewById<Switch>(R.id.switch03)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
