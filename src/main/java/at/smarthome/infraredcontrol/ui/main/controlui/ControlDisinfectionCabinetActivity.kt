/*
 * Shows and controls one disinfection cabinet device that arrives as the "devices" intent extra.
 * onCreate loads the device and wires the click handlers in init, draws whatever state is cached,
 * and then asks the coordinator for fresh state through getData. Replies come in through
 * onDataCallback. It filters them by sender account, room and device name, then either replaces
 * devices or patches its dev_state, and redraws through updateUI. Taps go through controllDevices,
 * which records the device in dao and sends a control command. The screen changes only when a
 * report or acknowledgement comes back, not when the tap happens.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.os.Build
import android.graphics.Color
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
import at.smarthome.base.bean.MyDevices
import at.smarthome.base.bean.SuperDevice
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.db.DeviceCountDao
import at.smarthome.base.ui.ATActivityBase
import at.smarthome.infraredcontrol.R
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand
import kotlinx.android.synthetic.main.activity_control_disinfection_cabinet.*
import kotlin.concurrent.thread
import org.json.JSONObject

class ControlDisinfectionCabinetActivity : ATActivityBase() {

    /**
     * The single holder of the displayed device; state reports replace it wholesale. Handlers read
     * it with !!, so init must set it before any listener or callback fires.
     */
    private var devices: SuperDevice? = null
    /**
     * Created in init and used with !! in controllDevices, so controllDevices depends on init
     * having run.
     */
    private var dao: DeviceCountDao? = null
    /**
     * Read once when the activity is constructed. It picks which device class onDataCallback
     * parses into, and if it is null controllDevices sends nothing.
     */
    private val friend = BaseApplication.getInstance().nowDeviceFriend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_disinfection_cabinet)
        // init must come before getData, because the query is built from the devices value that
        // init loads.
        init()
        getData()
    }

    private fun getData() {

        // The reply to this query reaches onDataCallback as msg_type device_state_info with
        // command "query".
        val jsonCommand = JsonCommand.getInstance().getDeviceStateInfo(devices)
        DataSendToServer.sendToZigbeeCoordin(jsonCommand)
    }

    /**
     * Window.statusBarColor exists only from API 21, hence the LOLLIPOP restriction.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#6696FB")
    }

    private fun init() {
        val mIntent = intent
        val mBundle = mIntent.extras
        // The !! throws if the intent carries no extras at all.
        devices = mBundle!!.getParcelable<Parcelable>("devices") as SuperDevice?
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        dao = DeviceCountDao(this)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.setText(devices!!.devicesName)

        // Each mode area toggles. Tapping the mode that is already active sends mode_none, and
        // tapping any other area selects that area's mode. For example, with mode_upper active,
        // rl1 sends mode_none and rl2 sends mode_lower; the value is always 0.
        findViewById<RelativeLayout>(R.id.rl1).setOnClickListener {
            if ("mode_upper" == devices!!.dev_state?.mode) {
                controllDevices("mode_none", 0)
            } else {
                controllDevices("mode_upper", 0)
            }
        }
        findViewById<RelativeLayout>(R.id.rl2).setOnClickListener{
            if ("mode_lower" == devices!!.dev_state?.mode) {
                controllDevices("mode_none", 0)
            } else {
                controllDevices("mode_lower", 0)
            }
        }
        findViewById<RelativeLayout>(R.id.rl3).setOnClickListener{
            if ("mode_auto" == devices!!.dev_state?.mode) {
                controllDevices("mode_none", 0)
            } else {
                controllDevices("mode_auto", 0)
            }
        }
        // Power toggles in the same way: "on" sends off, and any other value, including null,
        // sends on.
        findViewById<ImageButton>(R.id.ib_power).setOnClickListener {
            if ("on" == devices!!.power) {
                controllDevices("off", 0)
            } else {
                controllDevices("on", 0)
            }
        }
        findViewById<ImageView>(R.id.control_ac_imv_back).setOnClickListener {
            finish()
        }
        // Draws the state carried in the intent right away, so the screen is filled before the
        // query reply arrives.
        updateUI()
    }
    
    private fun updateUI() {
        // With no dev_state yet, the views keep their layout defaults and any open dialog stays
        // open.
        if (devices!!.dev_state == null) {
            return;
        }
        val state = devices!!.dev_state!!
        dismissDialogId(R.string.success)


        if ("on" == state.power) {
            findViewById<ImageButton>(R.id.ib_power).setImageResource(R.drawable.open_switch_button_selector)
            findViewById<TextView>(R.id.tv_power).setText(resources.getString(R.string.open))
        } else {
            findViewById<ImageButton>(R.id.ib_power).setImageResource(R.drawable.close_switch_button_selector)
            findViewById<TextView>(R.id.tv_power).setText(resources.getString(R.string.close))
        }
        // The active mode gets the dark icon and the other two get light ones. A null mode or an
        // unrecognised string leaves the icons as they were.
        state.mode?.run {
            when (this) {
                "mode_none" -> {
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.sterilizer_upper_chamber_light)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.sterilizer_below_light)
                    findViewById<ImageView>(R.id.iv_3).setImageResource(R.drawable.sterilizer_auto_light)
                }
                "mode_upper" -> {
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.sterilizer_upper_chamber_dark)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.sterilizer_below_light)
                    findViewById<ImageView>(R.id.iv_3).setImageResource(R.drawable.sterilizer_auto_light)
                }
                "mode_lower" -> {
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.sterilizer_upper_chamber_light)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.sterilizer_below_dark)
                    findViewById<ImageView>(R.id.iv_3).setImageResource(R.drawable.sterilizer_auto_light)
                }
                "mode_auto" -> {
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.sterilizer_upper_chamber_light)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.sterilizer_below_light)
                    findViewById<ImageView>(R.id.iv_3).setImageResource(R.drawable.sterilizer_auto_dark)
                }
            }
        }
        // Error 0 hides the alarm and shows the normal background. Codes 1, 2 and 3 all show the
        // same message with the alert background. Any other value, including negatives, shows the
        // generic message.
        when(state.error) {
            0 -> {
                findViewById<ImageView>(R.id.iv_dish).setImageResource(R.drawable.sterilizer_bg)
                tv_alarm.visibility = View.GONE
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_dish).setImageResource(R.drawable.sterilizer_bg1)
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.dishinfection_error_1)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_dish).setImageResource(R.drawable.sterilizer_bg1)
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.dishinfection_error_1)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_dish).setImageResource(R.drawable.sterilizer_bg1)
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.dishinfection_error_1)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_dish).setImageResource(R.drawable.sterilizer_bg1)
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.dishinfection_cabinet_gz)
            }
        }

    }
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            // A missing cmd becomes "", so the message is then parsed from its top level.
            val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            var mJsObj = jsonObject

            // A dev_report wraps its payload in "data". Reports from any account other than the
            // current target, or for a different device_name, are dropped.
            if (cmd == "dev_report" && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (jsonObject.getString("from_username") != SocketServer.getTargetAccount())
                    return

                mJsObj = jsonObject.getJSONObject("data")
                if (devices!!.devicesName != mJsObj.getString("device_name"))
                    return
            }
            // Only msg_type, command and result are read from this generic parse to decide how the
            // message is handled.
            val back = gson.fromJson(mJsObj.toString(), BackBase::class.java)
            if ("device_state_info" == back.msg_type && ("up" == back.command || "query" == back.command)) {
                // Which class is parsed depends on the current friend. Either way, the parsed
                // device must match both room and name before it replaces devices, so reports
                // about other devices are ignored.
                if (EquipmentUtils.isZB(friend)) {
                    val dev = gson.fromJson(mJsObj.toString(), Devices::class.java)
                    if (devices!!.roomName != dev.room_name)
                        return
                    if (devices!!.devicesName != dev.devicesName)
                        return
                    devices = dev
                } else {
                    val dev = gson.fromJson(mJsObj.toString(), MyDevices::class.java)
                    if (devices!!.roomName != dev.room_name)
                        return
                    if (devices!!.devicesName != dev.devicesName)
                        return
                    devices = dev
                }
                updateUI()

            } else if ("device_control" == back.msg_type && "control" == back.command) {
                // A control acknowledgement patches only dev_state, and only in the isZB case. The
                // cast assumes devices holds a Devices; if it does not, the exception is caught
                // below and printed.
                if (EquipmentUtils.isZB(friend)) {
                    if (mJsObj.has("dev_state")) {
                        val mDataJsonObject = mJsObj.getJSONObject("dev_state")
                        val mDevices = gson.fromJson(mDataJsonObject.toString(), Dev_state::class.java)
                        (devices as Devices).dev_state = mDevices
                        updateUI()
                    }
                }
            } else if ("faild" == back.result) {
                var msg = ""
                if (mJsObj.has("reason"))
                    msg = mJsObj.getString("reason")
                showToast(getString(R.string.control_faild) + "(" + msg + ")")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun controllDevices(key: String, value: Int) {
        // Silently does nothing until both the device and friend are present.
        val mDevices = devices ?: return
        val friendInfo = friend ?: return
        // The device is recorded against the friend before the command is sent, so the record is
        // written even if sending fails.
        dao!!.addOrUpdate(mDevices, friendInfo.friend)
        // key carries either a mode string or on/off, and callers always pass 0 as the value.
        val json = JsonCommand.getInstance().controlShiNeiJiDevices(mDevices, key, value)
        DataSendToServer.sendToZigbeeCoordin(json)
        thread {
            run()
        }
    }

    /**
     * 测试
     */
    private var flag: Boolean = true

    private fun run( ) {
        try {
            while (flag) {
                println("start Run")
                Thread.sleep(1000)
                val errorData = 10/0
                println("occur error")
            }
        } catch (e: Exception) {
            println("error=>${e.toString()}")
            e.printStackTrace()
        }
        println("线程终止")

    }


}
