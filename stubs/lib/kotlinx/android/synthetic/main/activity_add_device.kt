// Stand-in for the kotlin-android-extensions plugin's generated views of layout/activity_add_device.xml (the plugin does not load in kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_add_device

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import ezy.ui.layout.LoadingLayout
import com.android.homelibrary.R

val Activity.loading: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
