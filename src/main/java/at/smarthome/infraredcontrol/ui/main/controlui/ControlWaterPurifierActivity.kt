/*
 * Shows and controls one water purifier: it reads the device passed in the launching Intent, draws
 * its state, sends control commands and redraws when state messages arrive from the server.
 * onCreate runs init, which wires the listeners and draws whatever state the passed device already
 * carries, and then getData, which asks the coordinator for fresh state. Incoming messages reach
 * onDataCallback, which filters them by sender, device name and room, replaces the shared devices
 * field or its dev_state, and calls updateUI again. Every outgoing command goes through
 * controllDevices, which needs both devices and friend to be non-null.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import at.smarthome.ATHelp
import at.smarthome.base.BaseApplication
import at.smarthome.base.bean.BackBase
import at.smarthome.base.bean.Dev_state
import at.smarthome.base.bean.Devices
import at.smarthome.base.bean.MyDevices
import at.smarthome.base.bean.SuperDevice
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.ui.ATActivityBase
import at.smarthome.base.views.MyTitleBar
import at.smarthome.infraredcontrol.R
import at.smarthome.infraredcontrol.utils.DevicesUtils
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand

import org.json.JSONObject

class ControlWaterPurifierActivity : ATActivityBase() {
    /**
     * Read once when the activity is constructed. It picks which class incoming state is parsed
     * into, via EquipmentUtils.isZB, and controllDevices sends nothing while it is null.
     */
    private val friend = BaseApplication.getInstance().getNowDeviceFriend()
    /**
     * Shared state for the whole screen: set in init, replaced in onDataCallback, and read by
     * updateUI and by every command, so a replaced object is what later clicks act on.
     */
    private var devices: SuperDevice? = null
    /**
     * Tracks whether tv_tips is currently visible, so one tap on iv_tips can toggle it; it starts
     * false to match a hidden tip.
     */
    private var isShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because init looks up every view by id; init must
        // also run before getData, which reads devices.
        setContentView(R.layout.activity_control_water_purifier)
        init()
        getData()
    }

    @RequiresApi(21)
    override fun setStatusBarColor(window: Window) {
        window.setStatusBarColor(Color.WHITE)
    }

    /**
     * Returning true asks the base class for the dark status bar variant, which pairs with the
     * white bar set above.
     */
    override fun isNeedBlackStatusBar(): Boolean {
        return true
    }

    /**
     * Sends a state-info request for the current device. Nothing is drawn here; onDataCallback
     * redraws when a device_state_info message with command up or query arrives.
     */
    private fun getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    private fun init() {
        val intent = intent
        val bundle = intent.extras!!
        // The device is passed as a Parcelable under the "devices" key and cast to SuperDevice,
        // the common type that both Devices and MyDevices replies are stored as.
        devices = bundle.getParcelable<Parcelable>("devices") as SuperDevice?

        if (null == devices) {
            this.finish()
            showToast(this@ControlWaterPurifierActivity.resources.getString(R.string.datawrong))
        } else {
            findViewById<MyTitleBar>(R.id.titlebar).setTitleColorBackground(R.color.white)
            findViewById<MyTitleBar>(R.id.titlebar).setImageBackGroundRes(R.color.white)
            findViewById<MyTitleBar>(R.id.titlebar).setRightButtonBackground(R.color.white)
            findViewById<MyTitleBar>(R.id.titlebar).setTvTitleColor(R.color.color_333343)
            findViewById<MyTitleBar>(R.id.titlebar).setBackTint(R.color.black)
            findViewById<MyTitleBar>(R.id.titlebar).setTitle(devices!!.devicesName)
            // Tapping the tip icon flips tv_tips between INVISIBLE and VISIBLE, so the tip keeps
            // its layout space while hidden.
            findViewById<ImageView>(R.id.iv_tips).setOnClickListener {
                if (isShow) {
                    findViewById<TextView>(R.id.tv_tips).visibility = View.INVISIBLE
                    isShow = false
                } else {
                    findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                    isShow = true
                }
            }
            // The power tile: DevicesUtils.getSwitchAction picks the action from the current
            // device, and the view is passed with 500 to ATHelp.setClickDelay before the command
            // is sent.
            findViewById<RelativeLayout>(R.id.rl1).setOnClickListener {
                ATHelp.setClickDelay(it, 500)
                if (devices != null) {
                    val action = DevicesUtils.getSwitchAction(devices)
                    controllDevices(action, 0)
                }
            }
            findViewById<RelativeLayout>(R.id.rl2).setOnClickListener {
                ATHelp.setClickDelay(it, 500)
                if (devices != null) {
                    // Chooses the command from the last known work_state: "rinse" sends rinse_off
                    // and any other value, including null, sends rinse_on. The screen only changes
                    // once new state arrives through onDataCallback.
                    if (devices!!.dev_state?.work_state == "rinse") {
                        controllDevices("rinse_off", 0)
                    } else {
                        controllDevices("rinse_on", 0)
                    }
                }
            }
            // A long press on a counter tile enters its reset mode: the tile gets a themed border
            // and its clean button appears. Returning false marks the long press as not consumed.
            // The three tiles below follow the same pattern.
            findViewById<LinearLayout>(R.id.ll_total_water).setOnLongClickListener {
                findViewById<LinearLayout>(R.id.ll_total_water).setBackgroundResource(R.drawable.shape_theme_border_5)
                findViewById<ImageView>(R.id.iv_total_water_clean).visibility = View.VISIBLE
                return@setOnLongClickListener false
            }
            findViewById<LinearLayout>(R.id.ll_pc).setOnLongClickListener {
                findViewById<LinearLayout>(R.id.ll_pc).setBackgroundResource(R.drawable.shape_theme_border_5)
                findViewById<ImageView>(R.id.iv_clean_pc).visibility = View.VISIBLE
                return@setOnLongClickListener false
            }
            findViewById<LinearLayout>(R.id.ll_ro).setOnLongClickListener {
                findViewById<LinearLayout>(R.id.ll_ro).setBackgroundResource(R.drawable.shape_theme_border_5)
                findViewById<ImageView>(R.id.iv_clean_ro).visibility = View.VISIBLE
                return@setOnLongClickListener false
            }
            findViewById<LinearLayout>(R.id.ll_c).setOnLongClickListener {
                findViewById<LinearLayout>(R.id.ll_c).setBackgroundResource(R.drawable.shape_theme_border_5)
                findViewById<ImageView>(R.id.iv_clean_c).visibility = View.VISIBLE
                return@setOnLongClickListener false
            }
            // Each clean button sends "reset" with its own value (8 for total water here, then 1,
            // 2 and 4 for the pc, ro and c tiles), then clears the border and hides the button
            // without waiting for a reply.
            findViewById<ImageView>(R.id.iv_total_water_clean).setOnClickListener {
                controllDevices("reset", 8)
                findViewById<LinearLayout>(R.id.ll_total_water).background = null
                findViewById<ImageView>(R.id.iv_total_water_clean).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_clean_pc).setOnClickListener {
                controllDevices("reset", 1)
                findViewById<LinearLayout>(R.id.ll_pc).background = null
                findViewById<ImageView>(R.id.iv_clean_pc).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_clean_ro).setOnClickListener {
                controllDevices("reset", 2)
                findViewById<LinearLayout>(R.id.ll_ro).background = null
                findViewById<ImageView>(R.id.iv_clean_ro).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_clean_c).setOnClickListener {
                controllDevices("reset", 4)
                findViewById<LinearLayout>(R.id.ll_c).background = null
                findViewById<ImageView>(R.id.iv_clean_c).visibility = View.GONE
            }
            // A tap on the main layout cancels any pending reset mode by removing all four borders
            // and hiding all four clean buttons, whichever were shown.
            findViewById<LinearLayout>(R.id.ll_main).setOnClickListener {
                findViewById<LinearLayout>(R.id.ll_total_water).background = null
                findViewById<ImageView>(R.id.iv_total_water_clean).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_pc).background = null
                findViewById<ImageView>(R.id.iv_clean_pc).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_ro).background = null
                findViewById<ImageView>(R.id.iv_clean_ro).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_c).background = null
                findViewById<ImageView>(R.id.iv_clean_c).visibility = View.GONE
            }
            // Draws the state the passed device already carries, so the screen is filled before
            // the reply to getData arrives.
            updateUI()
        }
    }

    /**
     * Redraws every state-dependent view from devices.dev_state. When dev_state is null nothing is
     * changed, so the views keep whatever they showed before. It is called from init and from both
     * state branches of onDataCallback.
     */
    private fun updateUI() {
        val state = devices!!.dev_state
        if (state != null) {
            dismissDialogId(R.string.success)
            // Error 0 draws the normal look in color_04d1cf. Codes 1, 2 and 3 each set their own
            // alarm string, and any other code sets dishinfection_cabinet_gz. All nonzero codes
            // switch the image, guide arrows and text colors to color_DC532A.
            findViewById<TextView>(R.id.tv_alarm).visibility = View.VISIBLE
            when(state.error){
                0 -> {
                    findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.water_purifier_bg)
                    findViewById<TextView>(R.id.tv_alarm).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_y_l).setTextColor(resources.getColor(R.color.color_04d1cf))
                    findViewById<TextView>(R.id.tv_j_l).setTextColor(resources.getColor(R.color.color_04d1cf))
                    findViewById<ImageView>(R.id.iv_guide_1).setImageResource(R.drawable.water_purifier_guide_nl)
                    findViewById<ImageView>(R.id.iv_guide_2).setImageResource(R.drawable.water_purifier_guide_nr)
                    findViewById<TextView>(R.id.tv_tds).setTextColor(resources.getColor(R.color.color_04d1cf))
                }
                1 -> {
                    findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.water_purifier_bg1)
                    findViewById<TextView>(R.id.tv_alarm).text=resources.getString(R.string.water_purifier_error_1)
                    findViewById<TextView>(R.id.tv_y_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<TextView>(R.id.tv_j_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<ImageView>(R.id.iv_guide_1).setImageResource(R.drawable.water_purifier_guide_l)
                    findViewById<ImageView>(R.id.iv_guide_2).setImageResource(R.drawable.water_purifier_guide_r)
                    findViewById<TextView>(R.id.tv_tds).setTextColor(resources.getColor(R.color.color_DC532A))
                }
                2 -> {
                    findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.water_purifier_bg1)
                    findViewById<TextView>(R.id.tv_alarm).text=resources.getString(R.string.water_purifier_error_2)
                    findViewById<TextView>(R.id.tv_y_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<TextView>(R.id.tv_j_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<ImageView>(R.id.iv_guide_1).setImageResource(R.drawable.water_purifier_guide_l)
                    findViewById<ImageView>(R.id.iv_guide_2).setImageResource(R.drawable.water_purifier_guide_r)
                    findViewById<TextView>(R.id.tv_tds).setTextColor(resources.getColor(R.color.color_DC532A))
                }
                3 -> {
                    findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.water_purifier_bg1)
                    findViewById<TextView>(R.id.tv_alarm).text=resources.getString(R.string.water_purifier_error_3)
                    findViewById<TextView>(R.id.tv_y_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<TextView>(R.id.tv_j_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<ImageView>(R.id.iv_guide_1).setImageResource(R.drawable.water_purifier_guide_l)
                    findViewById<ImageView>(R.id.iv_guide_2).setImageResource(R.drawable.water_purifier_guide_r)
                    findViewById<TextView>(R.id.tv_tds).setTextColor(resources.getColor(R.color.color_DC532A))
                }
                else->{
                    findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.water_purifier_bg1)
                    findViewById<TextView>(R.id.tv_alarm).text=resources.getString(R.string.dishinfection_cabinet_gz)
                    findViewById<TextView>(R.id.tv_y_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<TextView>(R.id.tv_j_l).setTextColor(resources.getColor(R.color.color_DC532A))
                    findViewById<ImageView>(R.id.iv_guide_1).setImageResource(R.drawable.water_purifier_guide_l)
                    findViewById<ImageView>(R.id.iv_guide_2).setImageResource(R.drawable.water_purifier_guide_r)
                    findViewById<TextView>(R.id.tv_tds).setTextColor(resources.getColor(R.color.color_DC532A))
                }
            }
            // Current flow is shown as the number followed by "L", for example 1.5 becomes "1.5L".
            findViewById<TextView>(R.id.tv_y_l).text = state.curr_flow_water.toString() + "L"
            // work_state drives both the rinse tile and the status text. Only "rinse" shows
            // clean_on, and any unlisted value, null included, shows the unknow string.
            when(state.work_state){
                "rinse"->{
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.clean_on)
                    findViewById<TextView>(R.id.tv_2).text = resources.getString(R.string.water_purifier_c_x_open)
                    findViewById<TextView>(R.id.tv_j_l).text = resources.getString(R.string.water_purifier_c_x)
                }
                "full"->{
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.clean_off)
                    findViewById<TextView>(R.id.tv_2).text = resources.getString(R.string.water_purifier_c_x_close)
                    findViewById<TextView>(R.id.tv_j_l).text = resources.getString(R.string.water_purifier_water_full)
                }
                "create"->{
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.clean_off)
                    findViewById<TextView>(R.id.tv_2).text = resources.getString(R.string.water_purifier_c_x_close)
                    findViewById<TextView>(R.id.tv_j_l).text = resources.getString(R.string.water_purifier_water_create)
                }
                else->{
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.clean_off)
                    findViewById<TextView>(R.id.tv_2).text = resources.getString(R.string.water_purifier_c_x_close)
                    findViewById<TextView>(R.id.tv_j_l).text = resources.getString(R.string.unknow)
                }
            }
            // Groups tds into bands: 0 to 50 gives state_you, 51 to 100 state_liang, 101 to 300
            // state_zhong, and above 300 state_jiaocha. A negative value passes the first test but
            // matches no band, so it ends in the unknow label; for example, -5 shows unknow while
            // 30 shows state_you.
            if(state.tds<0||50<state.tds){
                if(51<=state.tds&&100>=state.tds){
                    findViewById<TextView>(R.id.tv_tds).text = resources.getString(R.string.water_purifier_water_tds, resources.getString(R.string.state_liang), state.tds)
                }else if(101<=state.tds&&300>=state.tds){
                    findViewById<TextView>(R.id.tv_tds).text = resources.getString(R.string.water_purifier_water_tds, resources.getString(R.string.state_zhong), state.tds)
                }else{
                    if(state.tds>300){
                        findViewById<TextView>(R.id.tv_tds).text = resources.getString(R.string.water_purifier_water_tds, resources.getString(R.string.state_jiaocha), state.tds)
                    }else{
                        findViewById<TextView>(R.id.tv_tds).text = resources.getString(R.string.water_purifier_water_tds, resources.getString(R.string.unknow), state.tds)
                    }
                }
            }else{
                findViewById<TextView>(R.id.tv_tds).text = resources.getString(R.string.water_purifier_water_tds, resources.getString(R.string.state_you), state.tds)
            }
            // toInt truncates toward zero, so 9999.7 becomes 9999 and stays in the plain branch,
            // shown as "9999L".
            val i : Int = state.total_water.toInt()
            // At 10000 or more the count is divided by 10000 and shown with one decimal followed
            // by 万 and L. For example, 23456 gives 2.3456, formatted as "2.3万L".
            if (i >= 10000) {
                val i1 = i / 10000.0
                findViewById<TextView>(R.id.tv_total_water).text = String.format("%.1f", i1) + "万" + "L"
            }else{
                findViewById<TextView>(R.id.tv_total_water).text = state.total_water.toInt().toString() + "L"
            }
            // Each filter time is shown as the number followed by the hour string. An 8 dip
            // AbsoluteSizeSpan runs from the first occurrence of that suffix to the end, so the
            // digits keep the view's size and only the unit shrinks; for example, "120" stays full
            // size. The ro and c blocks below repeat this.
            val strpc = state.pc_time.toString() + resources.getString(R.string.hour)
            val spannableString = SpannableString(strpc)
            val absoluteSizeSpan = AbsoluteSizeSpan(8, true)
            spannableString.setSpan(absoluteSizeSpan, strpc.indexOf(resources.getString(R.string.hour)), strpc.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_pc).text = spannableString
            val strro = state.ro_time.toString() + resources.getString(R.string.hour)
            val spannableRo = SpannableString(strro)
            val absoluteRoSpan = AbsoluteSizeSpan(8, true)
            spannableRo.setSpan(absoluteRoSpan, strro.indexOf(resources.getString(R.string.hour)), strro.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_ro).text = spannableRo
            val strC = state.c_time.toString() + resources.getString(R.string.hour)
            val spannableC = SpannableString(strC)
            val absoluteC = AbsoluteSizeSpan(8, true)
            spannableC.setSpan(absoluteC, strC.indexOf(resources.getString(R.string.hour)), strC.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_c).text = spannableC
            // Power is treated as on only for the exact string "on", and any other value,
            // including null, draws the off icon and closed text.
            if ("on" == state.power) {
                findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.common_power_on)
                findViewById<TextView>(R.id.tv_1).text = resources.getString(R.string.opend)
            } else {
                findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.common_power_off)
                findViewById<TextView>(R.id.tv_1).text = resources.getString(R.string.closed)
            }
        }
    }

    /**
     * Each server message passes through a set of filters. dev_report messages are dropped unless
     * they come from SocketServer.getTargetAccount() and name this device, and their inner "data"
     * object then becomes the message. Other commands are parsed as they arrive. Any exception
     * from parsing, a missing key or a cast is printed and the message is dropped.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            var joData = jsonObject
            var cmd = ""
            if (joData.has("cmd")) {
                cmd = joData.getString("cmd")
            }
            if (cmd == "dev_report") {
                // If from_username or data is missing, the message is not unwrapped and goes on as
                // the outer object.
                if (joData.has("from_username") && joData.has("data")) {
                    if (joData.getString("from_username") != SocketServer.getTargetAccount()) {
                        return
                    }
                    joData = joData.getJSONObject("data")
                    if (devices!!.devicesName != joData.getString("device_name")) {
                        return
                    }
                }
            }
            // BackBase gives only the routing fields, msg_type, command and result, so the same
            // text is parsed again below into the full device class.
            val back = gson.fromJson(joData.toString(), BackBase::class.java)

            // State reports with command up or query replace the whole device, but only when both
            // room name and device name match the current one. This keeps a report for a device
            // with the same name in another room from overwriting this screen.
            if ("device_state_info" == back.msg_type && ("up" == back.command || "query" == back.command)) {
                if (EquipmentUtils.isZB(friend)) {
                    val zbDev = gson.fromJson(joData.toString(), Devices::class.java)
                    if (devices!!.roomName != zbDev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != zbDev.devicesName) {
                        return
                    }
                    // The new object replaces devices, so later commands and rinse decisions read
                    // this fresh state rather than the object from the Intent.
                    devices = zbDev
                } else {
                    val myDev = gson.fromJson(joData.toString(), MyDevices::class.java)
                    if (devices!!.roomName != myDev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != myDev.devicesName) {
                        return
                    }
                    devices = myDev
                }
                updateUI()
            } else if ("device_control" == back.msg_type && "control" == back.command) {
                // A control reply updates state only for isZB friends and only when it carries
                // dev_state. That state is parsed on its own and set on the current object, which
                // is cast to Devices, instead of replacing it; other control replies change
                // nothing.
                if (EquipmentUtils.isZB(friend) && joData.has("dev_state")) {
                    val dataDevice = joData.getJSONObject("dev_state")
                    val dev_state = gson.fromJson(dataDevice.toString(), Dev_state::class.java)
                    (devices as Devices).setDev_state(dev_state)
                    updateUI()
                }
            } else if ("faild" == back.result) {
                var resson = ""
                if (joData.has("reason")) {
                    resson = joData.getString("reason")
                }
                showToast(getString(R.string.control_faild) + "(" + resson + ")")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The one path for sending commands: it drops the request silently when devices or friend is
     * null, otherwise it builds the message with JsonCommand.controlShiNeiJiDevices from the
     * current device, action and value, and sends it to the Zigbee coordinator.
     */
    private fun controllDevices(action: String, value: Int) {
        if (devices == null || friend == null)
            return

        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value))
    }

}
