/*
 * Shows the live state of one gas water heater and turns taps on its controls into device
 * commands. On create, init reads the device from the intent extras, wires every control and draws
 * whatever state the device already has, then getData asks for fresh state. Replies arrive in
 * onDataCallback, which drops messages for other accounts, rooms or devices, stores the new
 * snapshot in devices and calls updateUI to redraw it. updateUI also fills the shared fields
 * progress1, currentMode, currentZeroWater and cureentPower, which the +/- buttons and the dialogs
 * read later. Every user action ends in controllDevices, which needs both devices and friend to be
 * non-null.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.view.View
import android.view.Window
import android.widget.Button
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
import at.smarthome.base.views.autolayout.util.AutoUtils
import at.smarthome.infraredcontrol.R
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand
import at.smarthome.infraredcontrol.views.CircularSeekBar
import at.smarthome.infraredcontrol.views.KeyboardDialog

import org.json.JSONObject

class GasWaterHeaterActivity : ATActivityBase(), View.OnClickListener {
    /**
     * Rebuilt by initModeDialog on every showModeDialog call, so each tap creates a fresh dialog;
     * onClick dismisses whichever instance is current.
     */
    private var modeDialog: Dialog? = null
    /**
     * Recreated by initwaterDialog each time the water amount control is tapped; its done listener
     * sends the typed value and dismisses it.
     */
    private var waterDailog: KeyboardDialog? = null
    /**
     * Holds the four cold-water options; rebuilt on each showColdDialog call and dismissed from
     * onClick after a choice.
     */
    private var coldDialog: Dialog? = null
    /**
     * Holds the three power level options; rebuilt by initFengBaiDialog on each
     * showpowerLevelDialog call.
     */
    private var powerLevelDailog: Dialog? = null
    /**
     * Current device snapshot. It starts as the parcelable from the intent, and onDataCallback
     * replaces it with a parsed Devices or MyDevices whenever a matching state report arrives;
     * updateUI draws from its dev_state.
     */
    private var devices: SuperDevice? = null
    /**
     * Read once when the activity object is built. It decides whether state replies are parsed as
     * Devices or MyDevices, and when it is null controllDevices sends nothing at all.
     */
    private val friend: FriendInfo? = BaseApplication.getInstance().nowDeviceFriend
    /**
     * Mode labels from R.array.gas_water_heater, loaded in init. Only indexes 0, 4 and 5 are read,
     * so the array must hold at least six entries in the same order as modeListLight.
     */
    private var strModeList: Array<String>? = null
    /**
     * Power level labels from R.array.gas_water_heater_level, loaded in init; indexes 0 to 2 line
     * up with gear_low, gear_middle and gear_height.
     */
    private var strPowerList: Array<String>? = null
    /**
     * Mode icons indexed by currentMode, which updateUI keeps between 0 and 5. Example: mode
     * "mode_bathtub" gives currentMode 5 and shows the bathtub icon.
     */
    private val modeListLight = intArrayOf(
            R.drawable.gas_water_heater_shower_light,
            R.drawable.gas_water_heater_cosy_light,
            R.drawable.economic_off,
            R.drawable.gas_water_heater_kitchenaid_light,
            R.drawable.gas_water_heater_fruit_vegetable_light,
            R.drawable.gas_water_heater_bathtub_light)


    /**
     * Dark variants of the mode icons, in the same index order as modeListLight.
     */
    private val modeListDark = intArrayOf(
            R.drawable.gas_water_heater_shower_dark,
            R.drawable.gas_water_heater_cosy_dark,
            R.drawable.economic_off,
            R.drawable.gas_water_heater_kitchenaid_dark,
            R.drawable.gas_water_heater_fruit_vegetable_dark,
            R.drawable.gas_water_heater_bathtub_dark)

    /**
     * Seek-bar progress, equal to the set temperature minus 30. The +/- buttons step it and send
     * progress + 30. Its start value of 25 stays in force only until updateUI overwrites it; a tap
     * on + before any state arrives sets it to 26 and sends 56.
     */
    private var progress1 = 25
    /**
     * Power level index 0 to 2, derived from the gear string in updateUI; anything unknown gives
     * 0.
     */
    private var cureentPower: Int = 0
    /**
     * Index into modeListLight and strModeList, set by updateUI from the device mode string.
     */
    private var currentMode: Int = 0
    /**
     * Cold-water setting 0 to 3, parsed from cool_water_0 in updateUI. It sets the seek-bar range
     * there and the upper limit of the + button in onClick.
     */
    private var currentZeroWater: Int = 0
    /**
     * Cleared the first time the seek bar reports a progress change.
     */
    private var isFirst = true
    /**
     * Created in init, which runs before any click can reach controllDevices, so the !! there does
     * not meet null during normal use.
     */
    private var dao: DeviceCountDao? = null

    /**
     * init must run before getData, because getData sends a query built from the devices field
     * that init fills in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gas_water_heater)
        init()
        getData()
    }

    /**
     * Window.statusBarColor exists only from API 21, which is why this override is limited to
     * Lollipop and later.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#9688E7")
    }

    private fun getData() {
        // Sends a state query for the current device to the coordinator. The answer is not
        // returned here; it comes back later through onDataCallback, which calls updateUI.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    /**
     * Reads the device, loads the label arrays and attaches every listener, then draws the initial
     * state. The arrays must be loaded before updateUI runs, since updateUI indexes them with !!.
     */
    private fun init() {
        findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setCircleColor(Color.WHITE)
        // The device arrives as a parcelable under the key "devices" and is cast to SuperDevice.
        this.devices = intent.extras!!.getParcelable<Parcelable>("devices") as SuperDevice?
        // Without a device there is nothing to show or control, so the screen closes and tells the
        // user the data is wrong.
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        this.dao = DeviceCountDao(this)
        findViewById<TextView>(R.id.tv_title).text = devices!!.devicesName
        // Both arrays must be loaded before updateUI or any dialog builder runs, because those
        // index them with !!.
        strModeList = resources.getStringArray(R.array.gas_water_heater)
        strPowerList = resources.getStringArray(R.array.gas_water_heater_level)
        // The seek bar works in offsets from 30 degrees: progress 0 means 30, and progress 12
        // means 42.
        findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {
            // A command goes out only when the finger lifts, so a long drag sends one temperature
            // instead of one per step. Example: release at progress 20 sends "temperature" with
            // value 50.
            override fun onStopTrackingTouch(seekBar: CircularSeekBar) {
                val mprogress = seekBar.progress
                val nowProgress = mprogress + 30
                findViewById<TextView>(R.id.control_ac_tv_temp).text = nowProgress.toString()
                controllDevices("temperature", nowProgress)
            }

            override fun onStartTrackingTouch(seekBar: CircularSeekBar) {

            }

            // Only updates the label while the bar moves; nothing is sent until
            // onStopTrackingTouch. fromUser is not checked, so progress set from code also updates
            // the label.
            override fun onProgressChanged(circularSeekBar: CircularSeekBar, pro: Int, fromUser: Boolean) {
                val nowProgress = pro + 30
                findViewById<TextView>(R.id.control_ac_tv_temp).text = nowProgress.toString()
                isFirst = false
            }

        })
        // Mode row; opens a freshly built mode dialog whose buttons are handled in onClick.
        findViewById<RelativeLayout>(R.id.rlmode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showModeDialog()
            }
        })
        // Opens the power level dialog; the choice is sent from onClick.
        findViewById<RelativeLayout>(R.id.rlfengsu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showpowerLevelDialog()
            }
        })
        // Opens the numeric keyboard for the bathtub water amount.
        findViewById<RelativeLayout>(R.id.rlfengbai).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showwaterDialog()
            }
        })
        // Opens the four-option cold-water dialog.
        findViewById<RelativeLayout>(R.id.rlother).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showColdDialog()
            }
        })
        // Toggles power using devices.power, which reads dev_state.power, the field updateUI draws
        // the switch from. The second argument of controllDevices is 0 for both on and off.
        findViewById<ImageButton>(R.id.ib_power).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if ("on" == devices!!.power) {
                    controllDevices("off", 0)
                } else {
                    controllDevices("on", 0)
                }
            }

        })
        // Back arrow just closes the screen; no command is sent.
        findViewById<ImageView>(R.id.control_ac_imv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }

        })
        // The + and - buttons share the activity's onClick, which also handles the dialog options
        // by view id.
        findViewById<ImageView>(R.id.control_ac_imv_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.control_ac_imv_reduce).setOnClickListener(this)
        // Draws whatever state came with the intent; when that device has no dev_state yet,
        // nothing is drawn until the first reply arrives.
        updateUI()
    }

    /**
     * Removing all pending callbacks and messages keeps queued work on the base handler from
     * running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Handles every message pushed to this screen. A dev_report is unwrapped to its "data" object
     * and checked against the target account and device name. The result is then parsed as
     * BackBase and routed by msg_type and command: a state report replaces the device, a control
     * reply merges only dev_state, and anything else is checked for a failure result.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        // Kept as var because a dev_report replaces it with its inner data object, so both wrapped
        // and plain messages reach the same parsing below.
        var json = jsonObject
        try {
            var cmd = ""
            if (json.has("cmd")) {
                cmd = json.getString("cmd")
            }
            // Only wrapped reports that have both a sender and a data payload are unwrapped; a
            // message without "cmd" gets an empty cmd and goes straight to BackBase parsing.
            if (cmd == "dev_report" && json.has("from_username") && json.has("data")) {
                // Reports from any account other than SocketServer.getTargetAccount() are ignored,
                // so devices of other users never redraw this screen.
                if (json.getString("from_username") != SocketServer.getTargetAccount()) {
                    return
                }
                // reports carry the device state inside "data"
                json = json.getJSONObject("data")
                // getString throws when device_name is missing, and the catch at the end then
                // drops the whole message.
                if (devices!!.devicesName != json.getString("device_name")) {
                    return
                }
            }
            // BackBase supplies only the routing fields msg_type, command and result; the full
            // device is parsed again below into the type the friend needs.
            val base = gson.fromJson<BackBase>(json.toString(), BackBase::class.java)
            // Both pushed updates ("up") and answers to a query ("query") carry a full state, and
            // both are handled the same way.
            if ("device_state_info" == base.msg_type && ("up" == base.command || "query" == base.command)) {
                // isZB(friend) chooses the model class. Both branches check room and device name
                // first, so a report for a device with the same name in another room is ignored.
                if (EquipmentUtils.isZB(friend)) {
                    val dev = gson.fromJson<Devices>(json.toString(), Devices::class.java)
                    if (devices!!.roomName != dev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != dev.devicesName) {
                        return
                    }
                    // Replacing the whole object means fields missing from the report are lost
                    // from the snapshot, not kept from the older one.
                    this.devices = dev
                } else {
                    val myDev = gson.fromJson<MyDevices>(json.toString(), MyDevices::class.java)
                    if (devices!!.roomName != myDev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != myDev.devicesName) {
                        return
                    }
                    this.devices = myDev
                }
                updateUI()
            } else if ("device_control" == base.msg_type && "control" == base.command) {
                if (EquipmentUtils.isZB(friend) && json.has("dev_state")) {
                    // The nested dev_state is reparsed on its own and stored on the current device
                    // through a cast to Devices; a failed cast is caught below like any parse
                    // error.
                    val dev_state = gson.fromJson<Dev_state>(json.getJSONObject("dev_state").toString(), Dev_state::class.java)
                    (devices as Devices).dev_state = dev_state
                    updateUI()
                }
            } else {
                // Compares result against the literal "faild". A missing reason still shows empty
                // brackets: with reason "busy" the toast reads the control_faild text followed by
                // "(busy)".
                if ("faild" == base.result) {
                    val reason = if (json.has("reason")) {
                        json.getString("reason")
                    } else {
                        ""
                    }
                    showToast(getString(R.string.control_faild) + "(" + reason + ")")
                }
            }

        } catch (e: Exception) {
            // Any JSON, Gson or cast error is printed and the message is dropped, which leaves the
            // screen showing the previous state.
            e.printStackTrace()
        }

    }

    /**
     * Builds a new mode dialog with two buttons. btn_one is labelled with strModeList[0] and
     * btn_two with strModeList[5]; onClick maps them to mode_shower and mode_bathtub.
     */
    private fun initModeDialog() {
        modeDialog = Dialog(this, R.style.wifiDialog)
        val contentView = View.inflate(this, R.layout.gas_water_mode_choise_dialog_layout, null)
        // Scales the inflated layout before it is attached, the same way as the other dialog
        // builders.
        AutoUtils.autoSize(contentView)
        modeDialog!!.setContentView(contentView)
        val btn_one = contentView.findViewById<Button>(R.id.btn_one)
        btn_one.setOnClickListener(this)
        btn_one.text = strModeList!![0]
        val btn_two = contentView.findViewById<Button>(R.id.btn_two)
        btn_two.text = strModeList!![5]
        btn_two.setOnClickListener(this)
    }


    /**
     * Builds a new dialog on every call before showing it, so coldDialog always refers to the
     * instance now on screen.
     */
    private fun showColdDialog() {
        initColdDialog()
        coldDialog!!.show()
    }

    /**
     * Four text options, all routed to onClick, where tv_cold_one to tv_cold_four send
     * cool_water_0 with the values 0 to 3.
     */
    private fun initColdDialog() {
        coldDialog = Dialog(this, R.style.wifiDialog)
        val contentView = View.inflate(this, R.layout.gas_water_cold_water_dialog_layout, null)
        AutoUtils.autoSize(contentView)
        coldDialog!!.setContentView(contentView)
        val btn_one = contentView.findViewById<TextView>(R.id.tv_cold_one)
        val tv_cold_two = contentView.findViewById<TextView>(R.id.tv_cold_two)
        val tv_cold_three = contentView.findViewById<TextView>(R.id.tv_cold_three)
        val tv_cold_four = contentView.findViewById<TextView>(R.id.tv_cold_four)
        btn_one.setOnClickListener(this)
        tv_cold_two.setOnClickListener(this)
        tv_cold_three.setOnClickListener(this)
        tv_cold_four.setOnClickListener(this)
    }

    /**
     * Rebuilds the dialog each time, so its labels always come from the current strModeList.
     */
    private fun showModeDialog() {
        initModeDialog()
        modeDialog!!.show()
    }

    /**
     * Redraws the whole screen from devices.dev_state and does nothing while that is null. It also
     * refreshes progress1, currentMode, currentZeroWater and cureentPower, which onClick and the
     * dialogs rely on, so it must run after every change to devices.
     */
    private fun updateUI() {
        if (devices!!.dev_state != null) {
            val devState = devices!!.dev_state!!
            // Runs at the start of every render, before any view is touched.
            dismissDialogId(R.string.success)

            // Error code 0 hides the alarm and restores the normal header and status bar color.
            // Codes 1 to 27 each show their own gas_water_error_N text on the warning header
            // color; for example, error 5 shows gas_water_error_5. Any other code, including
            // negative ones, shows the generic text in the else branch.
            when (devState.error) {
                // The alarm view is hidden here, but its text and color are still reset so a later
                // error does not keep stale styling.
                0 -> {                        //正常
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.water_purifier_error_0)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(resources.getColor(R.color.white))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FF9688E7"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FF9688E7")
                    }
                }
                // Every case from 1 to 27 below differs only in the string it shows; the alarm
                // text color and the header color are the same for all of them.
                1 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_1)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_2)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                3 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_3)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                4 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_4)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                5 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_5)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                6 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_6)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                7 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_7)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                8 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_8)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                9 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_9)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                10 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_10)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                11 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_11)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                12 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_12)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                13 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_13)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                14 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_14)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                15 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_15)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                16 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_16)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                17 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_17)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                18 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_18)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                19 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_19)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                20 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_20)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                21 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_21)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                22 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_22)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                23 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_23)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                24 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_24)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                25 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_25)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                26 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_26)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

                27 -> {
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.gas_water_error_27)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                else -> {        //故障
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_alarm).text = resources.getString(R.string.dishinfection_cabinet_gz)
                    findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                    findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
            }
            // Only the exact string "on" counts as powered; any other value, null included,
            // disables the four rows, the +/- buttons and seek-bar touch.
            if ("on" == devState.power) {
                findViewById<ImageButton>(R.id.ib_power).setImageResource(R.drawable.open_switch_button_selector)
                (findViewById<TextView>(R.id.tv_power)).text = resources.getString(R.string.open)
                findViewById<RelativeLayout>(R.id.rlfengbai).isEnabled = true
                findViewById<RelativeLayout>(R.id.rlmode).isEnabled = true
                findViewById<RelativeLayout>(R.id.rlfengsu).isEnabled = true
                findViewById<RelativeLayout>(R.id.rlother).isEnabled = true
                (findViewById<ImageView>(R.id.control_ac_imv_add)).isEnabled = true
                (findViewById<ImageView>(R.id.control_ac_imv_reduce)).isEnabled = true
                findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setIsTouchEnabled(true)
            } else {
                findViewById<ImageButton>(R.id.ib_power).setImageResource(R.drawable.close_switch_button_selector)
                (findViewById<TextView>(R.id.tv_power)).text = resources.getString(R.string.close)
                findViewById<RelativeLayout>(R.id.rlfengbai).isEnabled = false
                findViewById<RelativeLayout>(R.id.rlmode).isEnabled = false
                findViewById<RelativeLayout>(R.id.rlfengsu).isEnabled = false
                findViewById<RelativeLayout>(R.id.rlother).isEnabled = false
                (findViewById<ImageView>(R.id.control_ac_imv_add)).isEnabled = false
                (findViewById<ImageView>(R.id.control_ac_imv_reduce)).isEnabled = false
                findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setIsTouchEnabled(false)
            }
            // Only three mode strings are recognized; any other value, null included, falls back
            // to index 0. Example: "mode_fruits" gives 4 and then modeListLight[4].
            when (devState.mode) {
                "mode_shower" -> {
                    currentMode = 0
                }
                "mode_fruits" -> {
                    currentMode = 4
                }
                "mode_bathtub" -> {
                    currentMode = 5
                }
                else -> {
                    currentMode = 0
                }

            }
            // Uses the same mapping as currentMode above, so the label and the icon always name
            // the same mode.
            val modeString = when (devState.mode) {
                "mode_shower" -> {
                    strModeList!![0]
                }
                "mode_fruits" -> {
                    strModeList!![4]
                }
                "mode_bathtub" -> {
                    strModeList!![5]
                }
                else -> {
                    strModeList!![0]
                }
            }
            (findViewById<TextView>(R.id.tv_mode)).text = resources.getString(R.string.gas_water_current_bathub, "${devState.curr_bathtub_water}L")
            (findViewById<TextView>(R.id.tv_current_temp)).text = resources.getString(R.string.gas_current_temperature, "${devState.curr_temperature.toInt()}℃")
            // cool_water_0 is compared as a string. "0" to "3" map straight to currentZeroWater,
            // and anything else counts as 0.
            val cold_water_string: String
            when (devState.cool_water_0) {
                "0" -> {
                    currentZeroWater = 0
                    cold_water_string = resources.getString(R.string.gas_water_cold_water_0)
                }
                "1" -> {
                    currentZeroWater = 1
                    cold_water_string = resources.getString(R.string.gas_water_cold_water_1)
                }
                "2" -> {
                    currentZeroWater = 2
                    cold_water_string = resources.getString(R.string.gas_water_cold_water_2)
                }

                "3" -> {
                    currentZeroWater = 3
                    cold_water_string = resources.getString(R.string.gas_water_cold_water_3)
                }
                else -> {
                    currentZeroWater = 0
                    cold_water_string = resources.getString(R.string.gas_water_cold_water_0)
                }
            }
            (findViewById<TextView>(R.id.tv_4)).text = cold_water_string

            // Sets cureentPower as a side effect while it picks the label; an unknown gear shows
            // the low label and index 0.
            val levelString = when (devState.gear) {
                "gear_low" -> {
                    cureentPower = 0
                    strPowerList!![0]
                }
                "gear_middle" -> {
                    cureentPower = 1
                    strPowerList!![1]
                }
                "gear_height" -> {
                    cureentPower = 2
                    strPowerList!![2]
                }
                else -> {
                    cureentPower = 0
                    strPowerList!![0]
                }

            }

            // Cold-water settings 1 and 2 limit the bar to 15 steps (30 to 45 degrees), while the
            // others allow 35 (30 to 65). The value is capped at the max, and lower values pass
            // through unchanged. Example: set_temperature 50 with setting 1 gives 20, capped to
            // 15, so the label shows 45; with setting 0 the label shows 50.
            if (currentZeroWater == 1 || currentZeroWater == 2) {
                findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setMax(15)
                val temp = if (devState.set_temperature.toInt() - 30 > 15) {
                    15
                } else {
                    (devState.set_temperature - 30).toInt()
                }
                // The label is built from the capped value, so it can differ from the temperature
                // the device reported.
                findViewById<TextView>(R.id.control_ac_tv_temp).text = "${temp + 30}"
                // Keeping progress1 in step with the bar lets the next +/- tap start from the
                // value now shown.
                progress1 = temp
                findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress = progress1
            } else {
                findViewById<CircularSeekBar>(R.id.control_ac_tempseek).setMax(35)
                val temp = if (devState.set_temperature.toInt() - 30 > 35) {
                    35
                } else {
                    (devState.set_temperature - 30).toInt()
                }
                findViewById<TextView>(R.id.control_ac_tv_temp).text = "${temp + 30}"
                progress1 = temp
                findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress = progress1
            }
            // Always uses the light icon set, indexed by the currentMode computed above.
            findViewById<ImageView>(R.id.iv_1).setImageResource(modeListLight[currentMode])
            findViewById<TextView>(R.id.tv_1).text = resources.getString(R.string.gas_wate_mode, modeString)
            findViewById<TextView>(R.id.tv_2).text = resources.getString(R.string.gas_wate_power, levelString)
            // set_bathtub_water is the set amount; the current amount is shown separately in
            // tv_mode.
            findViewById<TextView>(R.id.tv_3).text = resources.getString(R.string.gas_wate_bathtub, devState.set_bathtub_water.toString())
            // The light cold-water icon marks setting 0 and the dark one any of 1 to 3.
            if (currentZeroWater == 0) {
                findViewById<ImageView>(R.id.iv_4).setImageResource(R.drawable.gas_water_heater_zero_cold_water_light)
            } else {
                findViewById<ImageView>(R.id.iv_4).setImageResource(R.drawable.gas_water_heater_zero_cold_water_dark)
            }
        }


    }

    /**
     * Builds the power level dialog with three options labelled from strPowerList. onClick maps
     * tv_one, tv_two and tv_three to gear_low, gear_middle and gear_height.
     */
    private fun initFengBaiDialog() {
        powerLevelDailog = Dialog(this, R.style.wifiDialog)
        val contentView = View.inflate(this, R.layout.gas_water_power_level_dialog_layout, null)
        AutoUtils.autoSize(contentView)
        powerLevelDailog!!.setContentView(contentView)
        val low = contentView.findViewById<TextView>(R.id.tv_one)
        low.text = strPowerList!![0]
        low.setOnClickListener(this)
        val middle = contentView.findViewById<TextView>(R.id.tv_two)
        middle.text = strPowerList!![1]
        middle.setOnClickListener(this)
        val high = contentView.findViewById<TextView>(R.id.tv_three)
        high.text = strPowerList!![2]
        high.setOnClickListener(this)
    }

    /**
     * Rebuilds the dialog on every call, like the other show methods.
     */
    private fun showpowerLevelDialog() {
        initFengBaiDialog()
        powerLevelDailog!!.show()
    }

    /**
     * The keyboard result is parsed as a base-10 integer and sent as "bathtub_water". Empty or
     * non-numeric text makes toInt throw a NumberFormatException before anything is sent. Example:
     * typing "120" sends value 120 and closes the keyboard.
     */
    private fun initwaterDialog() {
        waterDailog = KeyboardDialog(this)
        waterDailog!!.setOnDoneListener(object : KeyboardDialog.OnDoneListener {
            override fun done(it: String) {
                val s = it.toInt(10)
                controllDevices("bathtub_water", s)
                waterDailog!!.dismiss()
            }

        })

    }

    /**
     * A new KeyboardDialog on every call means no earlier input carries over.
     */
    private fun showwaterDialog() {
        initwaterDialog()
        waterDailog!!.show()
    }

    /**
     * One handler serves the +/- buttons and the options in all three choice dialogs, matched by
     * view id. A null view maps to id 0, which matches no branch, and each dialog option dismisses
     * its own dialog after sending.
     */
    override fun onClick(v: View?) {
        when (v?.id?:0) {
            R.id.btn_one -> {
                controllDevices("mode_shower", 0)
                modeDialog?.dismiss()
            }
            R.id.btn_two -> {
                controllDevices("mode_bathtub", 0)
                modeDialog?.dismiss()
            }
            R.id.tv_one -> {
                controllDevices("gear_low", 0)
                powerLevelDailog?.dismiss()
            }
            R.id.tv_two -> {
                controllDevices("gear_middle", 0)
                powerLevelDailog?.dismiss()
            }
            R.id.tv_three -> {
                controllDevices("gear_height", 0)
                powerLevelDailog?.dismiss()
            }
            // ll_off sends the same command as the first cold-water option: cool_water_0 with
            // value 0.
            R.id.tv_cold_one, R.id.ll_off -> {
                controllDevices("cool_water_0", 0)
                coldDialog?.dismiss()
            }
            R.id.tv_cold_two -> {
                controllDevices("cool_water_0", 1)
                coldDialog?.dismiss()
            }
            R.id.tv_cold_three -> {
                controllDevices("cool_water_0", 2)
                coldDialog?.dismiss()
            }
            R.id.tv_cold_four -> {
                controllDevices("cool_water_0", 3)
                coldDialog?.dismiss()
            }
            // Steps down one degree and stops at progress 0 (30 degrees). A command is sent even
            // when the bar is already at 0; for example, progress1 10 becomes 9 and sends 39.
            R.id.control_ac_imv_reduce -> {
                if (progress1 > 0) {
                    progress1--
                    findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress = progress1
                }
                (findViewById<TextView>(R.id.control_ac_tv_temp)).text = "${findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress + 30}"
                controllDevices("temperature", findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress + 30)
            }
            // The + limit is 15 for cold-water settings 1 and 2, as on the dial; otherwise it is
            // 35. Example: progress1 35 with setting 0 stays 35, and 65 is sent again.
            R.id.control_ac_imv_add -> {
                if (currentZeroWater == 1 || currentZeroWater == 2) {
                    if (progress1 < 15) {
                        progress1++
                        findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress = progress1
                    }
                } else {
                    if (progress1 < 35) {
                        progress1++
                        findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress = progress1
                    }
                }
                (findViewById<TextView>(R.id.control_ac_tv_temp)).text = "${findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress + 30}"
                // The sent value is read back from the seek bar, not from progress1, so it matches
                // what the bar shows.
                controllDevices("temperature", findViewById<CircularSeekBar>(R.id.control_ac_tempseek).progress + 30)
            }
        }
    }

    /**
     * Single exit point for every command. It does nothing unless both devices and friend are set;
     * otherwise it calls dao.addOrUpdate with the device and friend.friend, then sends the action
     * and value built by JsonCommand. The new state is drawn only when a reply comes back through
     * onDataCallback.
     */
    private fun controllDevices(action: String, value: Int) {
        if (devices != null && friend != null) {
            dao!!.addOrUpdate(devices, friend.friend)
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value))
        }
    }
}
