/*
 * Shows a remote-control screen for one range hood and keeps it in step with the device. The
 * screen is built from the device passed in the launching intent, then a state query is sent
 * through the coordinator; every tap sends a command through `controllDevices` without changing
 * local state. Replies and reports come back through `onDataCallback`, which filters them down to
 * this device, replaces or patches `devices`, and calls `updateUI` to redraw. The toggle buttons
 * therefore always send the opposite of the last state the device reported.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import at.smarthome.base.BaseApplication
import at.smarthome.base.bean.BackBase
import at.smarthome.base.bean.Dev_state
import at.smarthome.base.bean.Devices
import at.smarthome.base.bean.FriendInfo
import at.smarthome.base.bean.MyDevices
import at.smarthome.base.bean.SuperDevice
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.db.DeviceCountDao
import at.smarthome.base.ui.ATActivityBase
import at.smarthome.infraredcontrol.R
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand
import at.smarthome.infraredcontrol.views.CustomRangeHoodControlImageView

import org.json.JSONObject

class ControlRangeHoodActivity : ATActivityBase() {
    /**
     * The device this screen controls, read from the intent in `init` and later replaced by each
     * matching state report; its `dev_state` is what both the toggles and `updateUI` read.
     */
    private var devices: SuperDevice? = null
    /**
     * Taken from the application when the activity object is constructed, before `onCreate`, so it
     * reflects whichever friend was current at that moment.
     */
    private val friend: FriendInfo?
    private var dao: DeviceCountDao? = null

    /**
     * Runs at construction; `friend` is never reassigned after this, so later changes to the
     * application's current friend are not seen by this screen.
     */
    init {
        friend = BaseApplication.getInstance().nowDeviceFriend
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_range_hood)
        // `init` must run before `getData`, because the query is built from `devices`, which
        // `init` fills in.
        init()
        getData()
    }

    /**
     * Asks the device for its full state once at start-up; the answer arrives asynchronously in
     * `onDataCallback` as a `device_state_info` message.
     */
    private fun getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    /**
     * Sets the same header color that `updateUI` restores when the error code is 0, so the status
     * bar matches the header before any state arrives.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#FF5ACDFA")
    }

    /**
     * Reads the device from the intent extras under the key "devices", sets the title, and wires
     * every control to `controllDevices`. It ends with a first `updateUI` drawn from the state
     * carried in the intent.
     */
    private fun init() {
        val intent = intent
        val bundle = intent.extras
        // `bundle!!` throws if the activity was started without extras.
        devices = bundle!!.getParcelable<Parcelable>("devices") as SuperDevice?
        if (null == devices) {
            finish()
            showToast(getString(R.string.datawrong))
        } else {
            // The DAO is created only on the success path; `controllDevices` relies on it being
            // set.
            dao = DeviceCountDao(this)
            (findViewById(R.id.tv_title) as TextView).text = devices!!.devicesName
            findViewById<View>(R.id.control_ac_imv_back).setOnClickListener { finish() }
            // Each toggle reads the current field from `dev_state` and sends the opposite command.
            // For example, with `delay` equal to "delay_open" a tap sends "delay_close", and any
            // other value, including null, sends "delay_open".
            findViewById<View>(R.id.rl1).setOnClickListener {
                if ("delay_open" == devices!!.dev_state.delay) {
                    controllDevices("delay_close", 0)
                } else {
                    controllDevices("delay_open", 0)
                }
            }
            findViewById<View>(R.id.rl2).setOnClickListener {
                if ("light_open" == devices!!.dev_state.light) {
                    controllDevices("light_close", 0)
                } else {
                    controllDevices("light_open", 0)
                }
            }
            findViewById<View>(R.id.rl3).setOnClickListener {
                if ("clean_open" == devices!!.dev_state.clean) {
                    controllDevices("clean_close", 0)
                } else {
                    controllDevices("clean_open", 0)
                }
            }
            // `devices.power` reads `dev_state.power`, the field `updateUI` draws the power button
            // from.
            findViewById<View>(R.id.ib_power).setOnClickListener {
                if ("on" == devices!!.power) {
                    controllDevices("off", 0)
                } else {
                    controllDevices("on", 0)
                }
            }
            (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setFourStateClickCallBack(object : CustomRangeHoodControlImageView.FourStateClickCallBack {
                // The center of the control image sends nothing.
                override fun centerClick() {

                }

                // The four directions map to wind-speed commands: left is "wind_speed_low", up is
                // "wind_speed_middle", right is "wind_speed_height" and down is
                // "wind_speed_height_h". `updateUI` maps these same strings back to selection
                // indices 3, 0, 1 and 2.
                override fun leftClick() {
                    controllDevices("wind_speed_low", 0)
                }

                override fun rightClick() {
                    controllDevices("wind_speed_height", 0)
                }

                override fun upClick() {
                    controllDevices("wind_speed_middle", 0)
                }

                override fun downClick() {
                    controllDevices("wind_speed_height_h", 0)
                }
            })
            // This draws the state delivered with the intent, so the screen shows something before
            // the query reply arrives.
            updateUI()
        }
    }

    /**
     * Redraws power, alarm, wind speed and the three toggle icons from `devices.dev_state`.
     * Nothing changes when `dev_state` is null.
     */
    private fun updateUI() {
        if (null != devices!!.dev_state) {
            val dev_state = devices!!.dev_state
            // Closes the dialog keyed by this string id, if one is showing, each time a state is
            // drawn.
            dismissDialogId(R.string.success)
            // Any value other than "on", including null, draws the closed switch.
            if ("on" == dev_state.power) {
                (findViewById(R.id.ib_power) as ImageButton).setImageResource(R.drawable.open_switch_button_selector)
                (findViewById(R.id.tv_power) as TextView).text = resources.getString(R.string.open)
            } else {
                (findViewById(R.id.ib_power) as ImageButton).setImageResource(R.drawable.close_switch_button_selector)
                (findViewById(R.id.tv_power) as TextView).text = resources.getString(R.string.close)
            }
            // 根据错误代码显示告警
            when (dev_state.error) {
                // Error 0 hides the alarm text and restores the normal header and status-bar
                // color. Codes 1 to 9 each show their own message with the alarm colors, and any
                // other code shows a generic message with the same alarm colors.
                0 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.GONE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_0)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(resources.getColor(R.color.white))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FF5ACDFA"))
                    // The status-bar color can only be set on Lollipop and later; on older systems
                    // only the header changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FF5ACDFA")
                    }
                }
                1 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_1)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                2 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_2)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                3 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_3)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                4 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_4)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                5 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_5)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                6 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_6)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                7 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_7)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                8 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_8)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                9 -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.rang_hood_error_9)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                else -> {
                    (findViewById(R.id.tv_alarm) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishinfection_cabinet_gz)
                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))
                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
            }
            // Index -1 clears the selection on the control image; it is used both for a null speed
            // and for any unrecognised string.
            if (null != dev_state.wind_speed) {
                when (dev_state.wind_speed) {
                    "wind_speed_middle" -> (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setCurrentSelect(0)
                    "wind_speed_height" -> (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setCurrentSelect(1)
                    "wind_speed_height_h" -> (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setCurrentSelect(2)
                    "wind_speed_low" -> (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setCurrentSelect(3)
                    else -> (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setCurrentSelect(-1)
                }

            } else {
                (findViewById(R.id.iv_control) as CustomRangeHoodControlImageView).setCurrentSelect(-1)
            }
            // Each toggle icon uses its "dark" drawable only when the field equals the matching
            // "_open" value; anything else, including null, gets the "light" drawable.
            if ("delay_open" == dev_state.delay) {
                (findViewById(R.id.iv_1) as ImageView).setImageResource(R.drawable.range_hood_delayed_dark)
            } else {
                (findViewById(R.id.iv_1) as ImageView).setImageResource(R.drawable.range_hood_delayed_light)
            }
            if ("light_open" == dev_state.light) {
                (findViewById(R.id.iv_2) as ImageView).setImageResource(R.drawable.range_hood_lamp_dark)
            } else {
                (findViewById(R.id.iv_2) as ImageView).setImageResource(R.drawable.range_hood_lamp_light)
            }
            if ("clean_open" == dev_state.clean) {
                (findViewById(R.id.iv_3) as ImageView).setImageResource(R.drawable.range_hood_clean_dark)
            } else {
                (findViewById(R.id.iv_3) as ImageView).setImageResource(R.drawable.range_hood_clean_light)
            }
        }
    }

    /**
     * Handles every message delivered to this activity and ignores those that are not about this
     * device. Any JSON or parsing error, such as a missing `device_name`, is caught and only
     * logged, so the screen simply does not update.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            var jsonObject = jsonObject
            // A message without "cmd" is treated as an empty command and parsed as a whole below.
            val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            // A `dev_report` carries its payload under "data". It is accepted only from the target
            // account, and is then unwrapped so the rest of the method sees the inner object.
            if ("dev_report" == cmd && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (jsonObject.getString("from_username") != SocketServer.getTargetAccount()) {
                    return
                }
                // After this reassignment, `jsonObject` is the inner payload, and both `BackBase`
                // and the device are parsed from it.
                jsonObject = jsonObject.getJSONObject("data")
                if (devices!!.devicesName != jsonObject.getString("device_name")) {
                    return
                }
            }
            // `msg_type`, `command` and `result` decide the branch; a message can match at most
            // one branch.
            val base = gson.fromJson(jsonObject.toString(), BackBase::class.java)
            // State replies ("query") and spontaneous reports ("up") are handled the same way.
            if ("device_state_info" == base.msg_type &&
                    ("up" == base.command || "query" == base.command)) {
                // ZB friends produce `Devices` objects and others produce `MyDevices`. Either one
                // is accepted only when both the room name and the device name match the current
                // device.
                if (EquipmentUtils.isZB(friend)) {
                    val dev = gson.fromJson(jsonObject.toString(), Devices::class.java)
                    if (devices!!.roomName != dev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != dev.devicesName) {
                        return
                    }
                    // The whole device object is replaced, so fields missing from the message are
                    // lost rather than merged.
                    devices = dev
                } else {
                    val myDev = gson.fromJson(jsonObject.toString(), MyDevices::class.java)
                    if (devices!!.roomName != myDev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != myDev.devicesName) {
                        return
                    }
                    devices = myDev
                }
                updateUI()
            } else if ("device_control" == base.msg_type && "control" == base.command) {
                if (EquipmentUtils.isZB(friend) &&
                        jsonObject.has("dev_state")) {
                    // A control reply patches only `dev_state`. The cast to `Devices` assumes the
                    // ZB path, which the `isZB` check above guards.
                    val `object` = jsonObject.getJSONObject("dev_state")
                    val dev_state = gson.fromJson(`object`.toString(), Dev_state::class.java)
                    (devices as Devices).dev_state = dev_state
                    // Non-ZB control replies, or replies without "dev_state", redraw nothing here;
                    // the screen waits for a later state message.
                    updateUI()
                }
            } else if ("faild" == base.result) {
                // The failure toast shows the control-failed text followed by the reason in
                // parentheses, for example "(timeout)". The parentheses are left empty when
                // "reason" is absent.
                val s = if (jsonObject.has("reason")) jsonObject.getString("reason") else ""
                showToast(getString(R.string.control_faild) + "(" + s + ")")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 控制设备
     */
    private fun controllDevices(action: String, value: Int) {
        // Nothing is sent, and nothing is recorded, when either the device or the friend is
        // missing.
        if (null == devices || null == friend) {
            return
        }
        // Records use of this device for the friend's account before sending. It relies on `dao`
        // having been set in `init`.
        dao!!.addOrUpdate(devices, friend.friend)
        // Every call from this screen passes 0 as `value`; the action string alone selects the
        // command. The local state is not changed here, and the UI changes only when the device
        // replies.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value))
    }
}
