/*
 * Displays the temperature and humidity of one sensor and keeps them current from coordinator
 * messages. On creation init loads the device passed in the intent, sets the title and back action
 * and draws the state it already holds; getData then asks the coordinator for fresh state.
 * Incoming JSON is unwrapped if relayed by the gateway, filtered by account, room and device name,
 * and the matching state replaces devices before the two labels are redrawn. devices is the single
 * shared state every method reads.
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
 * 温湿度传感器
 */
class ControlTempWetSensorActivity : ATActivityBase() {

    /**
     * Holds whichever device object was last accepted; state messages swap in a new Devices or
     * MyDevices rather than editing fields.
     */
    private var devices: SuperDevice? = null
    private var dao: DeviceCountDao? = null
    /**
     * Captured at construction; decides between the ZB and non-ZB bean types and gives the account
     * stored with each use.
     */
    private val friend: FriendInfo? = BaseApplication.getInstance().nowDeviceFriend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temp_wet_sensor)
        init()
        // Must follow init, which sets the device the query is built for.
        getData()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#3FDEE8")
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
        // Fills the labels from the intent's data before any reply comes back.
        updateUI()
    }

    private fun getData(){
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    private fun updateUI() {
        // Null state leaves both labels as the layout defines them.
        if (devices!!.dev_state != null) {
            val devState = devices!!.dev_state
            // toInt drops the fraction, so a temperature of 23.7 shows as "23°" and a humidity of
            // 55.9 as "55%".
            findViewById<TextView>(R.id.tv_temp).text = "${devState.temperature.toInt()}°"
            findViewById<TextView>(R.id.tv_humidity).text = "${devState.humidity.toInt()}%"
        }
    }

    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            // Missing "cmd" becomes an empty string, sending the message to the unwrapped path.
            val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            // Reports forwarded from the gateway carry the payload under "data"
            val json = if (cmd == "dev_report" && jsonObject.has("from_username") && jsonObject.has("data"))  {
                // A relayed report from a different target account is ignored.
                if(jsonObject.getString("from_username")!=SocketServer.getTargetAccount())
                    return
                val data = jsonObject.getJSONObject("data")
                if (devices!!.devicesName != data.getString("device_name"))
                    return
                data
            }else{
                jsonObject
            }

            // Only the header fields are used here to pick how the message is handled.
            val backBase = gson.fromJson(json.toString(), BackBase::class.java);
            if ("device_state_info" == backBase.msg_type && ("up" == backBase.command || "query" == backBase.command)) {
                if(EquipmentUtils.isZB(friend)){
                    val devStateInfo = gson.fromJson(json.toString(), Devices::class.java);
                    // Both room name and device name have to equal the current device's, otherwise
                    // the update belongs to another sensor.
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
                // Only the ZB path applies control replies, updating dev_state in place and
                // keeping the other device fields.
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
        // Stores a usage record via the dao and then sends the command; without a device or
        // account nothing happens.
        if (devices == null || friend == null) return
        dao!!.addOrUpdate(devices, friend.friend)
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
    }
}
