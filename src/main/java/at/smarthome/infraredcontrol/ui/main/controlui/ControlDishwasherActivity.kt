/*
 * Shows a dishwasher's state and sends control commands for it. It reads a SuperDevice from the
 * launching intent, asks the coordinator for its current state, and turns the user's taps into
 * control strings sent through DataSendToServer. Replies come back through onDataCallback, which
 * filters them to this device, stores the new state and calls updateUI to redraw every control.
 * The buttons never change the screen directly: each tap only sends a command, and the screen
 * follows the next state the device reports.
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

import org.json.JSONObject

/**
 * 洗碗机
 */
class ControlDishwasherActivity : ATActivityBase(){

    /**
     * The device being controlled. It starts as the intent's parcelable and is replaced by each
     * matching state report. Every handler after init dereferences it with !!, so it must be set
     * before any of them runs.
     */
    private var devices : SuperDevice? = null
    /**
     * Each of these three dialogs is rebuilt and reassigned every time its show method runs, so
     * the field only holds the most recently opened instance.
     */
    private var waterLevelDailog : Dialog?= null
    private var waterStrongDailog : Dialog?= null
    private var waterModeDailog : Dialog?= null
    /**
     * Read once, when the activity is constructed. It chooses which JSON model a state report is
     * parsed into, and controllDevices sends nothing while it is null.
     */
    private val friend : FriendInfo? = BaseApplication.getInstance().nowDeviceFriend
    /**
     * Created in init. controllDevices passes the device to its addOrUpdate before every command.
     */
    private var dao :DeviceCountDao? = null
    /**
     * init must run before getData, because the query is built from the devices field that init
     * fills in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_dishwasher)
        init()
        getData()
    }

    /**
     * statusBarColor exists only from API 21, hence the annotation. updateUI sets the same colour
     * for error code 0, so the two values must stay in step.
     */
    @RequiresApi(api = 21)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#FF5ACDFA")
    }
    /**
     * Sends a device-state query built from the current device. The answer comes back as a
     * device_state_info message with command "query" and is handled in onDataCallback.
     */
    private fun getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }
    /**
     * Wires up all the click handlers and draws the first state, all from the device passed in the
     * intent.
     */
    private fun init(){
        // The intent must carry a parcelable under the key "devices". The !! on extras throws if
        // there are no extras at all.
        devices = intent.extras!!.getParcelable<Parcelable>("devices") as SuperDevice?
        if(devices == null){
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        // The DAO takes this activity as its context, so it lives only as long as the screen.
        dao = DeviceCountDao(this)
        val tv_title = findViewById(R.id.tv_title) as TextView
        // The title shows the device name as it came in the intent. Later reports do not change
        // it.
        tv_title.text = devices!!.devicesName

        (findViewById(R.id.rl1) as RelativeLayout).setOnClickListener(View.OnClickListener { showWaterModeDialog() })
        (findViewById(R.id.rl2) as RelativeLayout).setOnClickListener(View.OnClickListener { showWaterLevelDialog() })
        (findViewById(R.id.rl3) as RelativeLayout).setOnClickListener(View.OnClickListener { showWaterStrongDialog() })

        (findViewById(R.id.rl4) as RelativeLayout).setOnClickListener(View.OnClickListener {
            // Toggles by sending the opposite of the last reported ultrasonic value, with a state
            // argument of 0. If dev_state is null the comparison is false, so "ultrasonic_open" is
            // sent.
            if (devices!!.dev_state?.ultrasonic == "ultrasonic_open") {
                controllDevices("ultrasonic_close", 0)
            } else {
                controllDevices("ultrasonic_open", 0)
            }
        })

        (findViewById(R.id.rl5) as RelativeLayout).setOnClickListener(View.OnClickListener {
            // Sends "pause" only when the reported state is exactly "start". Any other value, or a
            // null dev_state, sends "start".
            if (devices!!.dev_state?.state == "start") {
                controllDevices("pause", 0)
            } else {
                controllDevices("start", 0)
            }
        })


        (findViewById(R.id.control_ac_imv_back) as ImageView).setOnClickListener(View.OnClickListener { finish() })

        (findViewById(R.id.ib_power) as ImageButton).setOnClickListener(View.OnClickListener {
            // devices.power reads dev_state.power, the field updateUI draws the power button from.
            if (devices?.power == "on") {
                controllDevices("off", 0)
            } else {
                controllDevices("on", 0)
            }
        })

        // Draws from the state that came in the intent, so the screen shows something before the
        // reply to getData arrives.
        updateUI()

    }

    //出水量
    private fun initWaterLevelDialog(){
        // Builds the water-level dialog with the shared three-option layout. Each option sends one
        // command and then closes the dialog.
        waterLevelDailog = Dialog(this@ControlDishwasherActivity,R.style.wifiDialog)
        val view  = View.inflate(this@ControlDishwasherActivity, R.layout.gas_water_power_level_dialog_layout,null)
        AutoUtils.autoSize(view)
        waterLevelDailog!!.setContentView(view)
        val tv_title = view.findViewById(R.id.tv_title) as TextView
        // The layout is shared with the pressure dialog, so the title and all three labels are set
        // here in code rather than in the layout.
        tv_title.text = resources.getString(R.string.dishwasher_water_level)
        val tv_one = view.findViewById(R.id.tv_one) as TextView
        tv_one.text = resources.getString(R.string.dishwasher_water_low)
        // The command strings sent here are the same values updateUI matches on
        // dev_state.water_level. Renaming one side breaks the label shown for that option.
        tv_one.setOnClickListener(View.OnClickListener { controllDevices("water_level_low", 0);waterLevelDailog!!.dismiss() })
        val tv_two = view.findViewById(R.id.tv_two) as TextView
        tv_two.text = resources.getString(R.string.dishwasher_water_medium)
        tv_two.setOnClickListener(View.OnClickListener { controllDevices("water_level_middle", 0); waterLevelDailog!!.dismiss() })
        val tv_three = view.findViewById(R.id.tv_three) as TextView
        tv_three.text = resources.getString(R.string.dishwasher_water_high)
        // The high option sends "water_level_height", spelled exactly as updateUI expects it.
        tv_three.setOnClickListener(View.OnClickListener { controllDevices("water_level_height", 0); waterLevelDailog!!.dismiss() })
    }
    /**
     * Builds a new dialog on every call and then shows it, so stale listeners from an earlier
     * dialog are never reused.
     */
    private fun showWaterLevelDialog(){
        initWaterLevelDialog()
        waterLevelDailog!!.show()
    }
    //出水水压
    private fun initWaterStrongDialog(){
        // Same pattern as the water-level dialog, using the same layout with different labels and
        // the strength_* commands.
        waterStrongDailog = Dialog(this@ControlDishwasherActivity,R.style.wifiDialog)
        val view  = View.inflate(this@ControlDishwasherActivity, R.layout.gas_water_power_level_dialog_layout,null)
        AutoUtils.autoSize(view)
        waterStrongDailog!!.setContentView(view)
        val tv_title = view.findViewById(R.id.tv_title) as TextView
        tv_title.text = resources.getString(R.string.dishwasher_water_strong)
        val tv_one = view.findViewById(R.id.tv_one) as TextView
        tv_one.text = resources.getString(R.string.dishwasher_q_l)
        // These strength_* strings must match the cases in updateUI's strength when block.
        tv_one.setOnClickListener(View.OnClickListener { controllDevices("strength_low", 0);waterStrongDailog!!.dismiss() })
        val tv_two = view.findViewById(R.id.tv_two) as TextView
        tv_two.text = resources.getString(R.string.dishwasher_medium)
        tv_two.setOnClickListener(View.OnClickListener { controllDevices("strength_middle", 0); waterStrongDailog!!.dismiss() })
        val tv_three = view.findViewById(R.id.tv_three) as TextView
        tv_three.text = resources.getString(R.string.dishwasher_strong)
        tv_three.setOnClickListener(View.OnClickListener { controllDevices("strength_height", 0) ;waterStrongDailog!!.dismiss()})
    }
    /**
     * Rebuilds the pressure dialog and then shows it.
     */
    private fun showWaterStrongDialog(){
        initWaterStrongDialog()
        waterStrongDailog!!.show()
    }
    //洗涤模式

    private fun initWaterModeDialog(){
        // The mode dialog uses its own layout. No title or labels are set here, and only tv_two,
        // tv_three and tv_four get listeners.
        waterModeDailog = Dialog(this@ControlDishwasherActivity,R.style.wifiDialog)
        val view  = View.inflate(this@ControlDishwasherActivity, R.layout.dishwasher_mode_dialog_layout,null)
        AutoUtils.autoSize(view)
        waterModeDailog!!.setContentView(view)
        val tv_two = view.findViewById(R.id.tv_two) as TextView
        // The mode_* strings sent here are the values updateUI maps to labels for tv_1.
        tv_two.setOnClickListener(View.OnClickListener { controllDevices("mode_bowl", 0); waterModeDailog!!.dismiss() })
        val tv_three = view.findViewById(R.id.tv_three) as TextView
        tv_three.setOnClickListener(View.OnClickListener { controllDevices("mode_fruits", 0); waterModeDailog!!.dismiss() })
        val tv_four = view.findViewById(R.id.tv_four) as TextView
        tv_four.setOnClickListener(View.OnClickListener { controllDevices("mode_clean", 0);waterModeDailog!!.dismiss() })
    }
    /**
     * Rebuilds the mode dialog and then shows it.
     */
    private fun showWaterModeDialog(){
        initWaterModeDialog()
        waterModeDailog!!.show()
    }

    /**
     * Redraws every control from devices.dev_state. It is called at the end of init and after
     * every accepted report. Each when block has an else branch, so an unknown value still shows a
     * defined label.
     */
    private fun updateUI(){
        val state = devices!!.dev_state
        // With no dev_state at all, nothing on screen changes and dismissDialogId is not called.
        if(state != null){
            // Called on every redraw that has a state, before any widget is touched.
            dismissDialogId(R.string.success)

            // Only the exact string "on" shows the open switch. Null or any other value shows the
            // closed one.
            if(state.power == "on"){
                (findViewById(R.id.ib_power) as ImageButton).setImageResource(R.drawable.open_switch_button_selector)
                (findViewById(R.id.tv_power) as TextView).text = resources.getString(R.string.open)
            }else{
                (findViewById(R.id.ib_power) as ImageButton).setImageResource(R.drawable.close_switch_button_selector)
                (findViewById(R.id.tv_power) as TextView).text = resources.getString(R.string.close)
            }
            //洗涤模式
            when(state.mode){
                "mode_none" -> (findViewById(R.id.tv_1) as TextView).text = resources.getString(R.string.dishwasher_water_no_select)
                "mode_bowl" -> (findViewById(R.id.tv_1) as TextView).text = resources.getString(R.string.dishwasher_w_d)
                "mode_fruits" -> (findViewById(R.id.tv_1) as TextView).text = resources.getString(R.string.dishwasher_g_s)
                "mode_clean" -> (findViewById(R.id.tv_1) as TextView).text = resources.getString(R.string.dishwasher_z)
                else -> (findViewById(R.id.tv_1) as TextView).text = resources.getString(R.string.dishwasher_water_no_select)

            }
            //出水量


            when(state.water_level){
                "water_level_height" ->  (findViewById(R.id.tv_2) as TextView).text = resources.getString(R.string.dishwasher_water_level_1,resources.getString(R.string.dishwasher_water_high))
            "water_level_middle" -> (findViewById(R.id.tv_2) as TextView).text = resources.getString(R.string.dishwasher_water_level_1,resources.getString(R.string.dishwasher_water_medium))
                "water_level_low" ->(findViewById(R.id.tv_2) as TextView).text = resources.getString(R.string.dishwasher_water_level_1,resources.getString(R.string.dishwasher_water_low))
                "water_level_none" -> (findViewById(R.id.tv_2) as TextView).text = resources.getString(R.string.dishwasher_water_level_1,resources.getString(R.string.dishwasher_water_no_select))
                else ->  (findViewById(R.id.tv_2) as TextView).text = resources.getString(R.string.dishwasher_water_level_1,resources.getString(R.string.dishwasher_water_no_select))

            }
            //出水水压
            when(state.strength){
                "strength_none" ->  (findViewById(R.id.tv_3) as TextView).text = resources.getString(R.string.dishwasher_water_strong_1,resources.getString(R.string.dishwasher_water_no_select))

                "strength_low" -> (findViewById(R.id.tv_3) as TextView).text = resources.getString(R.string.dishwasher_water_strong_1,resources.getString(R.string.dishwasher_q_l))
                "strength_height" ->(findViewById(R.id.tv_3) as TextView).text = resources.getString(R.string.dishwasher_water_strong_1,resources.getString(R.string.dishwasher_strong))

            "strength_middle"-> (findViewById(R.id.tv_3) as TextView).text = resources.getString(R.string.dishwasher_water_strong_1,resources.getString(R.string.dishwasher_medium))

                else -> (findViewById(R.id.tv_3) as TextView).text = resources.getString(R.string.dishwasher_water_strong_1,resources.getString(R.string.dishwasher_water_no_select))
            }

            //超声波
           if(state.ultrasonic == "ultrasonic_open"){
               (findViewById(R.id.iv_4) as ImageView).setImageResource(R.drawable.dishwasher_ultrasonic_dark)
           }else{
               (findViewById(R.id.iv_4) as ImageView).setImageResource(R.drawable.dishwasher_ultrasonic_light)

           }

            // Only "start" shows the start image and label. Every other value, including null,
            // shows the pause appearance.
            if(state.state == "start"){
                (findViewById(R.id.iv_5) as ImageView).setImageResource(R.drawable.steam_oven_startover)
                (findViewById(R.id.tv_5) as TextView).text  = resources.getString(R.string.start)
            }else{
                (findViewById(R.id.iv_5) as ImageView).setImageResource(R.drawable.btn_zhanting)
                (findViewById(R.id.tv_5) as TextView).text  = resources.getString(R.string.pause)
            }


            // Formats work_time as hours and minutes, padding each part to two digits. For
            // example, 125 gives hours 2 and minutes 5, which is shown as "02:05". At 6000 the
            // hours are 100, so the hours part simply grows to three digits.
            val timestr = StringBuilder()
            val shi  = state.work_time/60
            val  fen =  state.work_time%60
            // Padding is added only for values below 10. Larger values are appended as they are.
            if(shi < 10){
                timestr.append("0")
            }
            timestr.append(shi).append(":")
            // The minutes value is work_time % 60, so it always falls between 0 and 59 when
            // work_time is non-negative.
            if(fen < 10){
                timestr.append("0")

            }
            timestr.append(fen)
            (findViewById(R.id.tv_time) as TextView).text = timestr

            //错误
            when(state.error){
                // Code 0 is the only case that hides the alarm and restores the normal colours.
                // Every other value, listed or not, makes the alarm text visible.
                0 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.GONE)

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg_00)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#1EACE5"))

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(resources.getColor(R.color.white))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FF5ACDFA"))

                    // Guarded the same way as the annotated setStatusBarColor, because the
                    // property is only available from Lollipop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FF5ACDFA")
                    }
                }
                // Codes 1 to 12 all use the same alarm colours, background and status bar colour.
                // Each differs only in its dishwasher_error_N text, so a change to the alarm
                // styling has to be repeated in every branch and in else.
                1 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_1)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling as code 1, with the dishwasher_error_2 text.
                2 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_2)


                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_3 text.
                3 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                    (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_3)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_4 text.
                4 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_4)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_5 text.
                5 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_5)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_6 text.
                6 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_6)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_7 text.
                7 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_7)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_8 text.
                8 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_8)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_9 text.
                9 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text = resources.getString(R.string.dishwasher_error_9)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_10 text.
                10 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text =resources.getString(R.string.dishwasher_error_10)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_11 text.
                11 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text =resources.getString(R.string.dishwasher_error_11)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                // Same alarm styling, with the dishwasher_error_12 text.
                12 -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                        (findViewById(R.id.tv_alarm) as TextView).text =resources.getString(R.string.dishwasher_error_12)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }
                else -> {
                    (findViewById(R.id.tv_alarm) as TextView).setVisibility(View.VISIBLE)
                    (findViewById(R.id.tv_alarm) as TextView).text =resources.getString(R.string.dishinfection_cabinet_gz)

                    (findViewById(R.id.tv_time) as TextView).setTextColor(Color.parseColor("#FFB8A2"))

                    (findViewById(R.id.iv_dish) as ImageView).setBackgroundResource(R.drawable.dishwasher_bg1)

                    (findViewById(R.id.tv_alarm) as TextView).setTextColor(Color.parseColor("#FFED3400"))

                    (findViewById(R.id.rl_head) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFA91C"))

                    // The catch-all branch for any code outside 0 to 12 uses the same alarm
                    // colours, with the dishinfection_cabinet_gz text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor("#FFFFA91C")
                    }
                }

            }
        }
    }

    /**
     * Handles every JSON message the base class passes on. It first filters out messages for other
     * accounts or devices. It then either replaces the whole device, replaces only its dev_state,
     * or shows a failure toast, depending on msg_type, command and result.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)

        // Any parse or key error inside is caught and printed, so a malformed message is dropped
        // without changing the screen.
        try {
            var jsonObject = jsonObject
            // A message without "cmd" gets an empty string, so it skips the dev_report unwrapping
            // and is parsed as it stands.
            val cmd = if(jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            // A dev_report is unwrapped only when it has both from_username and data. Without
            // them, the outer object goes on to be parsed directly.
            if(cmd == "dev_report" && jsonObject.has("from_username") && jsonObject.has("data")) {
                // Reports from any account other than SocketServer.getTargetAccount() are ignored.
                if (jsonObject.getString("from_username") != SocketServer.getTargetAccount()) {
                    return
                }
                // a device report carries the actual payload under "data"
                jsonObject = jsonObject.getJSONObject("data")
                // After unwrapping, the inner device_name must match the current device. A missing
                // key throws and ends in the catch.
                if (devices!!.devicesName != jsonObject.getString("device_name")) {
                    return
                }
            }
            // BackBase is read first, only to choose the branch. The same JSON is then parsed
            // again into the full model the branch needs.
            val backBase = gson.fromJson(jsonObject.toString(), BackBase::class.java)
            // Both unsolicited "up" reports and replies to getData's "query" take this path.
            if ("device_state_info" == backBase.msg_type && ("up" == backBase.command || "query" == backBase.command)) {
                // Chooses the JSON model for the whole object: Devices when
                // EquipmentUtils.isZB(friend) is true, and MyDevices otherwise.
                if(EquipmentUtils.isZB(friend)) {


                    // The local val shadows the field, so this.devices is the current device and
                    // devices is the freshly parsed one.
                    val devices = gson.fromJson(jsonObject.toString(), Devices::class.java)
                    // The room must match as well as the name. A report for a same-named device in
                    // another room is ignored.
                    if (this.devices!!.roomName != devices.room_name) {
                        return
                    }
                    if (this.devices!!.devicesName != devices.devicesName) {
                        return
                    }
                    // The whole device object is replaced, so every field updateUI reads comes
                    // from this report.
                    this.devices = devices
                }else{
                    // Applies the same room and name checks as the other branch, but parses into
                    // MyDevices.
                    val devices = gson.fromJson(jsonObject.toString(), MyDevices::class.java)
                    if (this.devices!!.roomName != devices.room_name) {
                        return
                    }
                    if (this.devices!!.devicesName != devices.devicesName) {
                        return
                    }
                    this.devices = devices
                }
                // Redraws only after a report has passed every filter and been stored.
                updateUI()
            } else if ("device_control" == backBase.msg_type && "control" == backBase.command) {
                // Control replies are applied only when EquipmentUtils.isZB(friend) is true. In
                // the other case the reply is read but not used.
                if(EquipmentUtils.isZB(friend)) {

                    // Only dev_state is replaced, and the rest of the device stays as it was. The
                    // cast assumes the stored device is a Devices, and if it is not, the exception
                    // ends in the catch.
                    if (jsonObject.has("dev_state")) {

                        (this.devices as Devices).dev_state = gson.fromJson(jsonObject.getJSONObject("dev_state").toString(), Dev_state::class.java)
                        updateUI()
                    }
                }
            } else if ("faild" == backBase.result) {
                // A missing reason gives an empty string, so the toast then ends in "()".
                val reason:String = if(jsonObject.has("reason")) jsonObject.getString("reason") else  ""
                showToast(getString(R.string.control_faild)+"("+reason+")")
            }
        } catch (e: Exception) {
            // Errors are only printed, and the screen keeps its last good state.
            e.printStackTrace()
        }
    }

    /**
     * Records the device in the DAO and sends one control command built from the device, the
     * command string and state. Every caller in this class passes 0 for state.
     */
    private fun controllDevices(dev_state: String, state: Int) {
        // Nothing is saved or sent while devices or friend is null.
        if (devices != null&&friend!=null) {
            // The DAO update runs before the send, so it happens even if the send itself fails.
            dao!!.addOrUpdate(devices!!,friend.friend)
            // The command goes to the coordinator through the same channel as getData. Any
            // confirmation comes back through onDataCallback as a device_control message.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices,dev_state,state))
        }
    }

}
