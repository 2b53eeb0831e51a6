// Stand-in for the kotlin-android-extensions plugin's generated views of layout/activity_user_control.xml (the plugin does not load in kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_user_control

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.android.baselibrary.view.binner.RoundImageView
import com.android.controllibrary.R

/**
 * These properties look the view up anew on every read. The plugin's generated properties keep
 * found views in a per-activity cache and reuse them until that cache is cleared.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.screenshot: RoundImageView get() = findViewById<RoundImageView>(R.id.screenshot)!!
val Activity.push_switch: Switch get() = findViewById<Switch>(R.id.push_switch)!!
val Activity.refersh_line: LinearLayout get() = findViewById<LinearLayout>(R.id.refersh_line)!!
val Activity.refersh: ImageView get() = findViewById<ImageView>(R.id.refersh)!!
val Activity.refersh_txt: TextView get() = findViewById<TextView>(R.id.refersh_txt)!!
val Activity.shutdown_line: LinearLayout get() = findViewById<LinearLayout>(R.id.shutdown_line)!!
val Activity.shutdown: ImageView get() = findViewById<ImageView>(R.id.shutdown)!!
val Activity.shutdown_txt: TextView get() = findViewById<TextView>(R.id.shutdown_txt)!!
val Activity.unlock_line: LinearLayout get() = findViewById<LinearLayout>(R.id.unlock_line)!!
val Activity.unlock: ImageView get() = findViewById<ImageView>(R.id.unlock)!!
val Activity.unlock_txt: TextView get() = findViewById<TextView>(R.id.unlock_txt)!!
val Activity.loginout_line: LinearLayout get() = findViewById<LinearLayout>(R.id.loginout_line)!!
val Activity.loginout: ImageView get() = findViewById<ImageView>(R.id.loginout)!!
val Activity.loginout_txt: TextView get() = findViewById<TextView>(R.id.loginout_txt)!!
val Activity.update_pw_line: LinearLayout get() = findViewById<LinearLayout>(R.id.update_pw_line)!!
