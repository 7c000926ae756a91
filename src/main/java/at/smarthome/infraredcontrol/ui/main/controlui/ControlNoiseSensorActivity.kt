/*
 * Shows the latest reading of one noise sensor and refreshes it from messages sent by the
 * coordinator. onCreate runs init, which takes the device from the launching intent, binds the
 * title and back button and draws any state already on it, and then getData sends a state query
 * for that device. onDataCallback receives replies and gateway reports, keeps only those for this
 * account and device, and replaces the shared devices field before calling updateUI. Every view
 * update reads devices, so it must be set before any drawing or sending.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.view.Window
import android.widget.ImageView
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

import org.json.JSONObject

/**
 * 噪声探测器
 */
class ControlNoiseSensorActivity : ATActivityBase() {

    /**
     * Current snapshot of the sensor: starts as the intent's object and is replaced by a freshly
     * parsed Devices or MyDevices on each matching state message.
     */
    private var devices: SuperDevice? = null
    private var dao: DeviceCountDao? = null
    /**
     * Read once when the activity is constructed; it picks which bean type incoming state is
     * parsed into and supplies the account for the usage record.
     */
    private val friend: FriendInfo? = BaseApplication.getInstance().nowDeviceFriend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_noise_sensor)
        init()
        // Runs after init because the query is built from devices.
        getData()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#30D2DC")
    }

    private fun init() {
        devices = intent.extras!!.getParcelable<Parcelable>("devices") as SuperDevice?
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        dao = DeviceCountDao(this)
        findViewById<TextView>(R.id.tv_title).text = devices!!.devicesName
        findViewById<ImageView>(R.id.control_ac_imv_back).setOnClickListener { finish() }
        // Draws the state carried in the intent so the screen is filled before the queried state
        // arrives.
        updateUI()
    }

    private fun getData(){
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    private fun updateUI() {
        // With no dev_state the views keep their layout defaults.
        if (devices!!.dev_state != null) {
            val devState = devices!!.dev_state
            findViewById<TextView>(R.id.tv_fenbei).text = "${devState.noise}"
            // The exceed flag alone chooses the error or the normal background image.
            if(devState.isExceed){
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.noise_bg_error)
            }else{
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.noise_bg_normal)
            }
        }
    }

    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            // A message without "cmd" gets an empty string and so is parsed as a whole below.
            val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            // Reports forwarded from the gateway carry the payload under "data"
            val json = if (cmd == "dev_report" && jsonObject.has("from_username") && jsonObject.has("data"))  {
                // Reports relayed for any other account are dropped.
                if(jsonObject.getString("from_username")!=SocketServer.getTargetAccount())
                    return
                val data = jsonObject.getJSONObject("data")
                if (devices!!.devicesName != data.getString("device_name"))
                    return
                data
            }else{
                jsonObject
            }

            // Parsed only to read msg_type, command and result, which choose the branch below.
            val backBase = gson.fromJson(json.toString(), BackBase::class.java);
            // "up" is a pushed change and "query" the answer to getData; both carry full device
            // state.
            if ("device_state_info" == backBase.msg_type && ("up" == backBase.command || "query" == backBase.command)) {
                if(EquipmentUtils.isZB(friend)){
                    val devStateInfo = gson.fromJson(json.toString(), Devices::class.java);
                    // Room and device name must both match; a message for another device returns
                    // without touching the screen.
                    if (devices!!.roomName != devStateInfo.room_name) return
                    if (devices!!.devicesName != devStateInfo.devicesName) return
                    devices = devStateInfo;
                }else{
                    val devStateInfo = gson.fromJson(json.toString(), MyDevices::class.java);
                    if (devices!!.roomName != devStateInfo.room_name) return
                    if (devices!!.devicesName != devStateInfo.devicesName) return
                    devices = devStateInfo;
                }
                updateUI()
            } else if ("device_control" == backBase.msg_type && "control" == backBase.command) {
                // Control replies are handled only for the ZB case, and only the dev_state part of
                // the current device is replaced.
                if(EquipmentUtils.isZB(friend)){
                    if(json.has("dev_state")){
                        val dev_state = json.getJSONObject("dev_state")
                        val dev_statee = gson.fromJson(dev_state.toString(), Dev_state::class.java)
                        (this.devices as Devices).dev_state = dev_statee
                        updateUI()
                    }
                }
            } else if ("faild" == backBase.result) {
                val reason = if(json.has("reason")) json.getString("reason") else ""
                showToast(getString(R.string.control_faild)+"($reason)")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun controllDevices(action: String, value: Int) {
        // Records a use of the device through the dao before sending the control command; returns
        // silently without a device or account.
        if (devices == null || friend == null) return
        dao!!.addOrUpdate(devices, friend.friend)
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
    }
}
