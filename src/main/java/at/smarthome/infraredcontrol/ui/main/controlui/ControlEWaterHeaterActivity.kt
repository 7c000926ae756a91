/*
 * Shows and controls one water heater device that arrives in the launching intent's "devices"
 * extra. On creation it wires the power, microwave, capacity-mode and temperature controls, draws
 * the cached state, and then sends a state query to the coordinator. User actions go through
 * controllDevices, which sends a control command; the screen does not change until a reply reaches
 * onDataCallback. That callback replaces or patches the devices field and calls updateUI to
 * redraw. devices is the one piece of shared state: every click handler reads it, and only
 * onDataCallback rewrites it.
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
import at.smarthome.ATHelp
import at.smarthome.base.BaseApplication
import at.smarthome.base.bean.BackBase
import at.smarthome.base.bean.Dev_state
import at.smarthome.base.bean.Devices
import at.smarthome.base.bean.FriendInfo
import at.smarthome.base.bean.MyDevices
import at.smarthome.base.bean.SuperDevice
import at.smarthome.base.bean.SuperState
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.db.DeviceCountDao
import at.smarthome.base.ui.ATActivityBase
import at.smarthome.infraredcontrol.R
import at.smarthome.infraredcontrol.utils.DevicesUtils
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand
import at.smarthome.infraredcontrol.views.CircularSeekBar
import org.json.JSONObject

class ControlEWaterHeaterActivity : ATActivityBase() {

    private var devices: SuperDevice? = null
    /**
     * Read once when the activity is constructed. controllDevices sends nothing while it is null,
     * and onDataCallback uses it to choose between Devices and MyDevices parsing.
     */
    private val friend: FriendInfo? = BaseApplication.getInstance().getNowDeviceFriend()
    /**
     * Created in init only after a device was received. controllDevices dereferences it with !!,
     * so it must be set before any command is sent.
     */
    private var dao: DeviceCountDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_e_water_heater)
        // init must run first, because getData builds its query from the devices field that init
        // fills.
        init()
        getData()
    }

    /**
     * Sends a state query for the cached device. The answer comes back to onDataCallback as a
     * device_state_info message, and that is what first fills the screen with live values.
     */
    private fun getData() {
        val sendData = JsonCommand.getInstance().getDeviceStateInfo(devices)
        DataSendToServer.sendToZigbeeCoordin(sendData)
    }

    /**
     * Sets the default header colour on the status bar. updateUI later overwrites it with one of
     * two colours, depending on the reported error code.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        val color = Color.parseColor("#5488DD")
        window.statusBarColor = color
    }

    private fun init() {
        val intent = intent
        val bundle = intent.extras
        // The device must arrive as a SuperDevice under the "devices" key, because title, commands
        // and report matching all use its name and room.
        devices = bundle!!.getParcelable<Parcelable>("devices") as SuperDevice?
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
        } else {
            dao = DeviceCountDao(this)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = devices!!.devicesName
            val back = findViewById<View>(R.id.control_ac_imv_back) as ImageView
            back.setOnClickListener { finish() }
            val seekBar = findViewById<CircularSeekBar>(R.id.control_ac_tempseek)
            seekBar.setCircleColor(Color.WHITE)
            // Progress is an offset from 30. The label follows the thumb while dragging, but a
            // command is sent only when the touch ends.
            findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {
                override fun onProgressChanged(circularSeekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
                    val tvTemp = findViewById<TextView>(R.id.control_ac_tv_temp)
                    // Example: progress 15 shows 45. Only the label changes here, and no command
                    // is sent.
                    tvTemp.text = (progress + 30).toString()
                }

                override fun onStartTrackingTouch(seekBar: CircularSeekBar) {}

                override fun onStopTrackingTouch(seekBar: CircularSeekBar) {
                    // Sends the absolute temperature; for example, progress 20 sends value 50 with
                    // the action "temperature".
                    controllDevices("temperature", seekBar.progress + 30)
                }
            })
            findViewById<ImageView>(R.id.control_ac_imv_add).setOnClickListener { v ->
                ATHelp.setClickDelay(v, 500)
                // Step actions carry no value, so 0 is passed. The new set temperature only
                // appears after a later report.
                controllDevices("temperature+", 0)
            }
            findViewById<ImageView>(R.id.control_ac_imv_reduce).setOnClickListener { v ->
                ATHelp.setClickDelay(v, 500)
                controllDevices("temperature-", 0)
            }
            findViewById<RelativeLayout>(R.id.rl_weibo).setOnClickListener { v ->
                ATHelp.setClickDelay(v, 500)
                if (devices != null) {
                    // Toggles against the last reported state. The cached devices change only in
                    // onDataCallback, so taps made before a reply arrives send the same action
                    // again.
                    if (devices!!.dev_state?.microwave == "microwave_open") {
                        controllDevices("microwave_close", 0)

                    } else {
                        controllDevices("microwave_open", 0)

                    }
                }
            }
            findViewById<RelativeLayout>(R.id.rl_zr).setOnClickListener { v ->
                ATHelp.setClickDelay(v, 500)
                if (devices != null) {
                    // Uses the same toggle pattern as the microwave switch, choosing between
                    // mode_capacity and mode_none from the cached mode.
                    if (devices!!.dev_state?.mode == "mode_capacity") {
                        controllDevices("mode_none", 0)
                    } else {
                        controllDevices("mode_capacity", 0)
                    }
                }
            }
            findViewById<ImageButton>(R.id.ib_power).setOnClickListener { v ->
                ATHelp.setClickDelay(v, 500)
                if (devices != null) {
                    // The switch action is chosen by DevicesUtils from the cached device and its
                    // state.
                    controllDevices(DevicesUtils.getSwitchAction(devices as SuperDevice?), 0)
                }
            }
            // Draws the state that came in the intent, so the screen is filled before the query
            // reply arrives.
            updateUI()
        }
    }

    /**
     * Redraws every control from devices.dev_state and does nothing when no state is present. It
     * dereferences devices with !!, which holds because it is only called after init accepted a
     * device or after onDataCallback assigned one.
     */
    private fun updateUI() {
        if (devices!!.dev_state != null) {
            val state = devices!!.dev_state as SuperState
            dismissDialogId(R.string.success)
            if ("on" == state.power) {
                findViewById<ImageButton>(R.id.ib_power).setImageResource(R.drawable.open_switch_button_selector)
                val tvPower = findViewById<TextView>(R.id.tv_power)
                tvPower.text = resources.getString(R.string.open)
            } else {
                findViewById<ImageButton>(R.id.ib_power).setImageResource(R.drawable.close_switch_button_selector)
                val tvPower = findViewById<TextView>(R.id.tv_power)
                tvPower.text = resources.getString(R.string.close)
            }
            if ("microwave_open" == state.microwave) {
                findViewById<ImageView>(R.id.imb_open).setImageResource(R.drawable.ele_weibokaiguan)
            } else {
                findViewById<ImageView>(R.id.imb_open).setImageResource(R.drawable.ele_weibokaiguan_n)
            }
            if ("mode_capacity" == state.mode) {
                findViewById<ImageView>(R.id.img_zr).setImageResource(R.drawable.icon_dianreshuiqi_zengrong_h)
            } else {
                findViewById<ImageView>(R.id.img_zr).setImageResource(R.drawable.icon_dianreshuiqi_zengrong_n)
            }
            // Error 0 hides the alarm text and restores the default header colour. Codes 225, 226
            // and 228 each show their own message, and any other code shows a generic fault text.
            // All non-zero codes use the alert colour on both the header and, from API 21, the
            // status bar.
            when (state.error) {
                0 -> {
                    val tvAlarm = findViewById<TextView>(R.id.tv_alarm)
                    tvAlarm.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FF5488DD"))
                    if (Build.VERSION.SDK_INT >= 21) {
                        val window = window
                        window.statusBarColor = Color.parseColor("#FF5488DD")
                    }
                }
                225 -> {
                    val tvAlarm = findViewById<TextView>(R.id.tv_alarm)
                    tvAlarm.visibility = View.VISIBLE
                    val tvE = findViewById<TextView>(R.id.tv_alarm)
                    tvE.text = resources.getString(R.string.e_water_error_3)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= 21) {
                        val window = window
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                226 -> {
                    val tvAlarm = findViewById<TextView>(R.id.tv_alarm)
                    tvAlarm.visibility = View.VISIBLE
                    val tvE = findViewById<TextView>(R.id.tv_alarm)
                    tvE.text = resources.getString(R.string.e_water_error_1)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= 21) {
                        val window = window
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                228 -> {
                    val tvAlarm = findViewById<TextView>(R.id.tv_alarm)
                    tvAlarm.visibility = View.VISIBLE
                    val tvE = findViewById<TextView>(R.id.tv_alarm)
                    tvE.text = resources.getString(R.string.e_water_error_2)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= 21) {
                        val window = window
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                else -> {
                    val tvAlarm = findViewById<TextView>(R.id.tv_alarm)
                    tvAlarm.visibility = View.VISIBLE
                    val tvGz = findViewById<TextView>(R.id.tv_alarm)
                    tvGz.text = resources.getString(R.string.dishinfection_cabinet_gz)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= 21) {
                        val window = window
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
            }
            val tvSettemp = findViewById<TextView>(R.id.tv_current_temp)
            // The current temperature is truncated to an integer before formatting; for example,
            // 52.7 shows as 52℃.
            tvSettemp.text = resources.getString(R.string.gas_current_temperature, state.curr_temperature.toInt().toString() + "℃")
            val circularSeekBar = findViewById<CircularSeekBar>(R.id.control_ac_tempseek)
            // Progress range 0..45 maps to displayed values 30..75 through the +30 offset used in
            // the listener.
            circularSeekBar.setMax(45)
            var setTemp = 45
            // Only the upper end is limited. For example, set_temperature 60 gives progress 30 and
            // label 60. A value of 90 gives 60, which is above 45, so progress stays 45 and the
            // label reads 75.
            if (state.set_temperature.toInt() - 30 <= 45) {
                setTemp = (state.set_temperature - 30).toInt()
            }
            val tvTemp = findViewById<TextView>(R.id.control_ac_tv_temp)
            tvTemp.text = (setTemp + 30).toString()
            findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress = setTemp
        }
    }

    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        // a device report is parsed from its "data" object further down
        var jsonObject = jsonObject
        try {
            // Messages without cmd get an empty string and skip the report unwrapping, so they are
            // parsed whole below.
            val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            if (cmd == "dev_report") {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    // Reports from any account other than the current target account are ignored.
                    if (jsonObject.getString("from_username") != SocketServer.getTargetAccount()) return
                    jsonObject = jsonObject.getJSONObject("data")
                    // After unwrapping, a report for a differently named device is dropped before
                    // any parsing. If from_username or data is missing, the outer object is parsed
                    // unchanged.
                    if (devices!!.devicesName != jsonObject.getString("device_name")) return
                }
            }
            val backBase = gson.fromJson(jsonObject.toString(), BackBase::class.java)
            // Both pushed updates ("up") and answers to getData ("query") replace the whole cached
            // device.
            if ("device_state_info" == backBase.msg_type && ("up" == backBase.command || "query" == backBase.command)) {
                // The bean type depends on the friend's equipment type. Either way, room and name
                // must both match before devices is replaced, so messages for other devices leave
                // the screen unchanged.
                if (EquipmentUtils.isZB(friend)) {
                    val dev = gson.fromJson(jsonObject.toString(), Devices::class.java)
                    if (devices!!.roomName != dev.room_name) return
                    if (devices!!.devicesName != dev.devicesName) return
                    devices = dev
                } else {
                    val myDev = gson.fromJson(jsonObject.toString(), MyDevices::class.java)
                    if (devices!!.roomName != myDev.room_name) return
                    if (devices!!.devicesName != myDev.devicesName) return
                    devices = myDev
                }
                updateUI()
            } else if ("device_control" == backBase.msg_type && "control" == backBase.command) {
                // Control replies only patch the state, and only in the isZB case, where devices
                // is cast to Devices.
                if (EquipmentUtils.isZB(friend) && jsonObject.has("dev_state")) {
                    val dev_state = jsonObject.getJSONObject("dev_state")
                    val state = gson.fromJson(dev_state.toString(), Dev_state::class.java)
                    (devices as Devices).setDev_state(state)
                    updateUI()
                }
            } else if ("faild" == backBase.result) {
                val reason = if (jsonObject.has("reason")) jsonObject.getString("reason") else ""
                showToast(getString(R.string.control_faild) + "(" + reason + ")")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends one action for the cached device. It first calls addOrUpdate on the DAO with the
     * device and friend.friend, then builds the command with JsonCommand and sends it through
     * DataSendToServer. Nothing happens if either the device or the friend is null.
     */
    private fun controllDevices(action: String, value: Int) {
        if (devices != null && friend != null) {
            dao!!.addOrUpdate(devices, friend.friend)
            val sendData = JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value)
            DataSendToServer.sendToZigbeeCoordin(sendData)
        }
    }
}
