// Stands in for the view properties the kotlin-android-extensions plugin generated for
// layout/activity_control_disinfection_cabinet.xml (the plugin is not available): only the ids
// the code uses, each a findViewById of the same id.
package kotlinx.android.synthetic.main.activity_control_disinfection_cabinet

import android.app.Activity
import android.widget.TextView

import at.smarthome.infraredcontrol.R

val Activity.tv_alarm: TextView get() = findViewById(R.id.tv_alarm)
