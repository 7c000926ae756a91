// Stands in for the view properties the kotlin-android-extensions plugin generated for
// layout/activity_control_steam_oven.xml (the plugin is not available): only the ids the code
// uses, each a findViewById of the same id.
package kotlinx.android.synthetic.main.activity_control_steam_oven

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import at.smarthome.infraredcontrol.R

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rv_mode: RecyclerView get() = findViewById(R.id.rv_mode)
val Activity.rl1: View get() = findViewById(R.id.rl1)
val Activity.rl2: View get() = findViewById(R.id.rl2)
val Activity.control_ac_imv_back: View get() = findViewById(R.id.control_ac_imv_back)
val Activity.ib_power: ImageView get() = findViewById(R.id.ib_power)
val Activity.iv_1: ImageView get() = findViewById(R.id.iv_1)
val Activity.iv_2: ImageView get() = findViewById(R.id.iv_2)
val Activity.tv_1: TextView get() = findViewById(R.id.tv_1)
val Activity.tv_2: TextView get() = findViewById(R.id.tv_2)
val Activity.tv_power: TextView get() = findViewById(R.id.tv_power)
val Activity.tv_alarm: TextView get() = findViewById(R.id.tv_alarm)
val Activity.rl_head: View get() = findViewById(R.id.rl_head)
