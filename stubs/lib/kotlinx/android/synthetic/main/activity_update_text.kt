// Stand-in for the kotlin-android-extensions plugin's generated views of layout/activity_update_text.xml (the plugin does not load in kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_update_text

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.TextView
import com.android.homelibrary.R

val Activity.save: TextView get() = findViewById<TextView>(R.id.save)!!
val Activity.update_title: TextView get() = findViewById<TextView>(R.id.update_title)!!
val Activity.content: EditText get() = findViewById<EditText>(R.id.content)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
