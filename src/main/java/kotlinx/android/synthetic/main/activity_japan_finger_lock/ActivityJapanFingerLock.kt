// Stands in for the view properties the kotlin-android-extensions plugin generated for
// layout/activity_japan_finger_lock.xml (the plugin is not available): only the ids the code
// uses, each a findViewById of the same id.
package kotlinx.android.synthetic.main.activity_japan_finger_lock

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import at.smarthome.infraredcontrol.R

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.llBatt: View get() = findViewById(R.id.llBatt)
val Activity.control_temp_imv_back: View get() = findViewById(R.id.control_temp_imv_back)
val Activity.iv_finger: ImageView get() = findViewById(R.id.iv_finger)
val Activity.llStatus: View get() = findViewById(R.id.llStatus)
val Activity.ll_ci: View get() = findViewById(R.id.ll_ci)
val Activity.v_line: View get() = findViewById(R.id.v_line)
val Activity.tv_doorStatusHint: TextView get() = findViewById(R.id.tv_doorStatusHint)
val Activity.tv_door_status: TextView get() = findViewById(R.id.tv_door_status)
val Activity.tv_door_ci_hint: TextView get() = findViewById(R.id.tv_door_ci_hint)
val Activity.tv_door_ci: TextView get() = findViewById(R.id.tv_door_ci)
