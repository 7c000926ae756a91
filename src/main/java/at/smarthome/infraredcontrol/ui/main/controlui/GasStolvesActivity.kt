/*
 * Shows and controls a two-burner gas stove. It sends commands through the Zigbee coordinator and
 * redraws the screen from the state the device reports back. onCreate calls init, which reads the
 * SuperDevice from the intent extras, wires every listener and draws the state already held.
 * getData then asks for the current state. Every user action goes through controllDevices, which
 * records the device in DeviceCountDao and sends a control command. The local state is never
 * changed on the spot: it changes only when onDataCallback accepts a matching report and replaces
 * `devices` or its dev_state, after which updateUI redraws the screen.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.util.Log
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
import at.smarthome.infraredcontrol.views.GasStolvesProgressView
import at.smarthome.infraredcontrol.views.TimeCircleDialog

import org.json.JSONObject

class GasStolvesActivity : ATActivityBase() , View.OnClickListener {
    /**
     * Read once, when the activity is built; while it is null, controllDevices sends nothing, and
     * it also decides how onDataCallback parses replies.
     */
    private val friend: FriendInfo? = BaseApplication.getInstance().nowDeviceFriend;

    /**
     * Set in init; controllDevices uses it before every command.
     */
    private var dao : DeviceCountDao? = null
    /**
     * The stove being shown; every listener reads its dev_state, so the lock and on/off checks
     * always use the most recently accepted report.
     */
    private var devices: SuperDevice? = null
    /**
     * A new dialog is built on every showwaterDialog call, so this field only holds the most
     * recent one.
     */
    private var waterDailog: TimeCircleDialog? = null

    /**
     * Handles clicks on the three left-timer views and the three right-timer views, opening the
     * timer dialog for that burner if it is allowed.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.iv_left_time,R.id.tv_left_time,R.id.tv_left_time_hint->{
                // A left timer needs the left burner on and bit 1 of child_lock clear, which is
                // the case for "0" or "2". For example, child_lock "3" with the left burner on
                // shows the hint toast instead of the dialog.
                if ("stove_on_left" == devices!!.dev_state?.stove_left) {
                    if (devices!!.dev_state.child_lock == "0" || devices!!.dev_state.child_lock == "2") {
                        //定时时长
                        showwaterDialog(devices!!.dev_state?.stove_timer_left ?: 0,1);
                    } else {
                        showToast(R.string.gas_stove_hint);
                    }

                } else {
                    showToast(R.string.gas_stove_hint);
                }
            }
            R.id.iv_right_time,R.id.tv_right_time,R.id.tv_right_time_hint->{
                if ("stove_on_right" == devices!!.dev_state?.stove_right) {
                    // The right burner needs bit 2 of child_lock clear, which is the case for "0"
                    // or "1". For example, "2" blocks the right timer but not the left one.
                    if (devices!!.dev_state.child_lock == "0" || devices!!.dev_state.child_lock == "1") {
                        //定时时长
                        showwaterDialog(devices!!.dev_state?.stove_timer_right ?: 0,2);
                    } else {
                        showToast(R.string.gas_stove_hint);
                    }
                } else {
                    showToast(R.string.gas_stove_hint);
                }
            }
        }
    }

    /**
     * init must run before getData, because getData builds its query from the `devices` field that
     * init sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_gas_stolves)
        init()
        getData()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        // Paints the status bar in the normal header colour; updateUI later repaints it when an
        // alarm shows or clears.
        window.statusBarColor = Color.parseColor("#11D9E5")
    }

    private fun getData() {
        // Only asks for the state; the answer comes in through onDataCallback with msg_type
        // device_state_info and then triggers updateUI.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }


    private fun init() {
        val intent = intent
        val bundle = intent.extras
        // The device comes from the extra named "devices"; the whole screen depends on it.
        devices = bundle!!.getParcelable<Parcelable>("devices") as SuperDevice?
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        dao = DeviceCountDao(this)
        val tv_title = findViewById<View>(R.id.tv_title) as TextView
        tv_title.text = devices!!.getDevicesName()

        val imageView = findViewById<View>(R.id.rl1) as RelativeLayout
        // Toggles the left lock bit of child_lock, which is an XOR with 1: for example, "2"
        // becomes 3 and "1" becomes 0. Values outside "0" to "3" send nothing. The icons change
        // only after the device reports the new value.
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when(devices!!.dev_state?.child_lock){
                    "0"->{
                        controllDevices("child_lock",1)
                    }
                    "1"->{
                        controllDevices("child_lock",0)
                    }
                    "2"->{
                        controllDevices("child_lock",3)
                    }
                    "3"->{
                        controllDevices("child_lock",2)
                    }
                }

            }
        })

        val imageView2 = findViewById<View>(R.id.rl2) as RelativeLayout
        // Toggles the right lock bit, which is an XOR with 2: for example, "1" becomes 3 and "3"
        // becomes 1. The icons wait for the device's report, as with the left lock.
        imageView2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when(devices!!.dev_state?.child_lock){
                    "0"->{
                        controllDevices("child_lock",2)
                    }
                    "1"->{
                        controllDevices("child_lock",3)
                    }
                    "2"->{
                        controllDevices("child_lock",0)
                    }
                    "3"->{
                        controllDevices("child_lock",1)
                    }
                }

            }
        })




        val imageView1 = findViewById<View>(R.id.control_ac_imv_back) as ImageView
        imageView1.setOnClickListener { finish() }

        // A positive level from the slider is sent as the left burner's gear. A level of zero or
        // less sends stove_off_left instead, so dragging to the bottom turns the flame off.
        findViewById<GasStolvesProgressView>(R.id.control_left_progress).setCallBack(object : GasStolvesProgressView.CallBack {
            override fun result(it: Int) {
             if(it>0){
                 Log.e("xin_gas", "it==>" + it)
                 controllDevices("stove_gear_left",it)
             }else{
                 //切换为关火
                 controllDevices("stove_off_left",0)
             }

            }
        })
        // Same as the left slider, but sends the right-burner actions.
        findViewById<GasStolvesProgressView>(R.id.control_right_progress).setCallBack(object : GasStolvesProgressView.CallBack {
            override fun result(it: Int) {
                if(it>0){
                    controllDevices("stove_gear_right",it)
                }else{
                    //切换为关火
                    controllDevices("stove_off_right",0)
                }
            }
        })
        // Both buttons only send an off command with value 0: imb_open sends it for the left
        // burner and imb_close for the right.
        findViewById<ImageButton>(R.id.imb_open).setOnClickListener {
            controllDevices("stove_off_left",0)
        }
        findViewById<ImageButton>(R.id.imb_close).setOnClickListener {
            controllDevices("stove_off_right",0)
        }

        findViewById<ImageView>(R.id.iv_left_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_left_time_hint).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_left_time).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_right_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_time_hint).setOnClickListener(this)
        // Draws whatever dev_state came in with the intent, so the screen is filled in before
        // getData gets its reply.
        updateUI()
    }

    /**
     * 定时对话框初始化
     */
    private fun initwaterDialog(time:Int,flag:Int) {
        // Starts the dial at the burner's current timer value. flag 1 means the left burner; any
        // other value means the right.
        waterDailog = TimeCircleDialog(this)
        waterDailog!!.setCurrentTime(time)
        waterDailog!!.setCallBack(object : TimeCircleDialog.CallBack {
            // Sends the chosen timer and writes it into the label straight away, without waiting
            // for the device to report it.
            override fun onSuccess(it: Int) {
                if (flag==1){
                    controllDevices("stove_timer_left",it)
                    findViewById<TextView>(R.id.tv_left_time).text=resources.getString(R.string.gas_stove_time,it)
                }else{
                    controllDevices("stove_timer_right",it)
                    findViewById<TextView>(R.id.tv_right_time).text=resources.getString(R.string.gas_stove_time,it)
                }

            }
        })
    }

    /**
     * 显示定时对话框
     */
    private fun showwaterDialog(time:Int,flag:Int) {
        // Builds a new dialog each time, so the seeded time and the burner flag always match this
        // click.
        initwaterDialog(time,flag)
        waterDailog!!.show()
    }

    /**
     * Does nothing when dev_state is null. Otherwise it redraws the sliders, timer labels, lock
     * icons and alarm header from the current `devices`, and closes the dialog opened with
     * R.string.success.
     */
    private fun updateUI() {
        if (devices!!.dev_state != null) {
            val devices = devices!!.dev_state
            dismissDialogId(R.string.success)
            // The left slider shows the reported gear and can be touched only when the burner is
            // on and its lock bit is clear. A burner that is off shows level 0 and cannot be
            // touched.
            if ("stove_on_left" == devices.stove_left) {
                if(devices.child_lock=="0"||devices.child_lock=="2"){
                    findViewById<GasStolvesProgressView>(R.id.control_left_progress).isCanTouch(true)
                }else{
                    findViewById<GasStolvesProgressView>(R.id.control_left_progress).isCanTouch(false)
                }
                findViewById<GasStolvesProgressView>(R.id.control_left_progress).setDangLevel(devices.stove_gear_left)
            }else{
                findViewById<GasStolvesProgressView>(R.id.control_left_progress).isCanTouch(false)
                findViewById<GasStolvesProgressView>(R.id.control_left_progress).setDangLevel(0)
            }
            // Same rule for the right burner, using bit 2 of child_lock.
            if ("stove_on_right" == devices.stove_right) {
                if(devices.child_lock=="0"||devices.child_lock=="1"){
                    findViewById<GasStolvesProgressView>(R.id.control_right_progress).isCanTouch(true)
                }else{
                    findViewById<GasStolvesProgressView>(R.id.control_right_progress).isCanTouch(false)
                }
                findViewById<GasStolvesProgressView>(R.id.control_right_progress).setDangLevel(devices.stove_gear_right)
            }else{
                findViewById<GasStolvesProgressView>(R.id.control_right_progress).isCanTouch(false)
                findViewById<GasStolvesProgressView>(R.id.control_right_progress).setDangLevel(0)
            }
            findViewById<TextView>(R.id.tv_left_time).text=resources.getString(R.string.gas_stove_time,devices.stove_timer_left)
            findViewById<TextView>(R.id.tv_right_time).text=resources.getString(R.string.gas_stove_time,devices.stove_timer_right)
            // A dark icon marks a locked burner: "1" darkens the left icon, "2" the right one, "3"
            // both. Other values leave the icons as they were.
            when(devices.child_lock){
                "0"->{
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.gas_stove_lock_left_light)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.gas_stove_lock_right_light)
                }
                "1"->{
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.gas_stove_lock_left_dark)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.gas_stove_lock_right_light)
                }
                "2"->{
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.gas_stove_lock_left_light)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.gas_stove_lock_right_dark)
                }
                "3"->{
                    findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.gas_stove_lock_left_dark)
                    findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.gas_stove_lock_right_dark)
                }
            }

            // Any nonzero error code on either burner shows the alarm text and turns the header
            // and status bar from cyan to orange. Zero on both hides the alarm again.
            if (devices.error_left == 0  && devices.error_right == 0 ) { //正常
                findViewById<TextView>(R.id.tv_alarm).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FF11D9E5"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = window
                    window.statusBarColor = Color.parseColor("#Ff11D9E5")
                }
            } else {  //有警报
                findViewById<TextView>(R.id.tv_alarm).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_alarm).setTextColor(Color.parseColor("#FFED3400"))
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = window
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            // Builds the alarm text as the fault prefix, then the left fault, a comma only when
            // both burners have faults, then the right fault. For example, error_left=2 and
            // error_right=5 gives the prefix + left + error_2 + "," + right + error_other. Codes 1
            // to 4 have their own strings; any other nonzero code, including negatives, uses the
            // "other" string.
            var buffer:StringBuilder= StringBuilder()
            buffer.append(resources.getString(R.string.gas_stove_guzhang))
            when(devices.error_left){
                0->{}
                1->{
                    buffer.append(resources.getString(R.string.gas_stove_left))
                    buffer.append(resources.getString(R.string.gas_stove_error_1))
                }
                2->{
                    buffer.append(resources.getString(R.string.gas_stove_left))
                    buffer.append(resources.getString(R.string.gas_stove_error_2))

                }
                3->{
                    buffer.append(resources.getString(R.string.gas_stove_left))
                    buffer.append(resources.getString(R.string.gas_stove_error_3))
                }
                4->{
                    buffer.append(resources.getString(R.string.gas_stove_left))
                    buffer.append(resources.getString(R.string.gas_stove_error_4))
                }
                else->{
                    buffer.append(resources.getString(R.string.gas_stove_left))
                    buffer.append(resources.getString(R.string.gas_stove_error_other))
                }
            }
            if(devices.error_left!=0&&devices.error_right!=0){
                buffer.append(",")
            }
            when(devices.error_right){
                0->{}
                1->{
                    buffer.append(resources.getString(R.string.gas_stove_right))
                    buffer.append(resources.getString(R.string.gas_stove_error_1))
                }
                2->{
                    buffer.append(resources.getString(R.string.gas_stove_right))
                    buffer.append(resources.getString(R.string.gas_stove_error_2))
                }
                3->{
                    buffer.append(resources.getString(R.string.gas_stove_right))
                    buffer.append(resources.getString(R.string.gas_stove_error_3))
                }
                4->{
                    buffer.append(resources.getString(R.string.gas_stove_right))
                    buffer.append(resources.getString(R.string.gas_stove_error_4))
                }
                else->{
                    buffer.append(resources.getString(R.string.gas_stove_right))
                    buffer.append(resources.getString(R.string.gas_stove_error_other))
                }
            }
            findViewById<TextView>(R.id.tv_alarm).text=buffer.toString()
        }
    }

    /***
     * 返回数据
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        // Handles every JSON message pushed to the activity. Matching state reports replace
        // `devices` and redraw; control replies on ZB gateways replace only dev_state; failures
        // show a toast.
        super.onDataCallback(jsonObject)
        try {
            var json = jsonObject

            // A dev_report wrapper is accepted only from the target account and only for this
            // device's name, and is then unwrapped to its "data" object. Any other message is
            // parsed as it is.
            val cmd = if (json.has("cmd")) json.getString("cmd") else ""
            if (cmd == "dev_report" && json.has("from_username") && json.has("data")) {
                if (json.getString("from_username") != SocketServer.getTargetAccount()) {
                    return
                }
                json = json.getJSONObject("data")
                if (devices!!.devicesName != json.getString("device_name")) {
                    return
                }
            }

            // Parsed into BackBase only to read msg_type, command and result, which pick the
            // branch below.
            val baseobject = gson.fromJson(json.toString(), BackBase::class.java)

            // Both "up" pushes and "query" replies to getData count as state reports.
            if (("device_state_info" == baseobject.msg_type
                            && ("up" == baseobject.command
                            || "query" == baseobject.getCommand()))) {
                //ZB设备，创建类
                if (EquipmentUtils.isZB(friend)) {
                    // On ZB gateways a report is parsed as Devices, otherwise as MyDevices. In
                    // both cases it must match this device's room and name, or reports for other
                    // devices of the same gateway would take over the screen.
                    val devices = gson.fromJson<Devices>(json.toString(), Devices::class.java)
                    if (this.devices!!.roomName != devices.room_name) {
                        return
                    }
                    if (this.devices!!.devicesName != devices.getDevicesName()) {
                        return
                    }
                    this.devices = devices
                } else {
                    val devices = gson.fromJson<MyDevices>(json.toString(), MyDevices::class.java)
                    if (this.devices!!.roomName != devices.room_name) {
                        return
                    }
                    if (this.devices!!.devicesName != devices.getDevicesName()) {
                        return
                    }
                    this.devices = devices
                }
                updateUI()
            } else if (("device_control" == baseobject.msg_type
                            && "control" == baseobject.getCommand())) {
                // Control replies are used only on ZB gateways and only when they carry dev_state.
                // Only the state object is swapped, which relies on `devices` holding a Devices.
                if (EquipmentUtils.isZB(friend)) {
                    if (json.has("dev_state")) {
                        val dev_State = gson.fromJson(json.getJSONObject("dev_state").toString(), Dev_state::class.java)
                        (devices as Devices).setDev_state(dev_State)
                        updateUI()
                    } else {
                        //不作响应
                    }
                }
            }else if ("faild"==baseobject.getResult()){
                // Shows the control-failed text followed by the reason in brackets; if the message
                // has no reason, the brackets are empty.
                val reason = if (json.has("reason")) json.getString("reason") else ""
                showToast(getString(R.string.control_faild) + "(" + reason + ")")
            }
        } catch (e: Exception) {
            // Any parse or cast error is printed and dropped, so a bad message leaves the screen
            // as it was.
            e.printStackTrace()
        }

    }




    /**
     * Does nothing when the device or the friend is missing. Otherwise it updates the device's
     * usage record and then sends the action and value, built by JsonCommand, to the coordinator.
     */
    private fun controllDevices(action: String,value:Int) {
        if(devices==null || friend==null) return
        dao!!.addOrUpdate(devices, friend.friend)
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value))
    }

}
