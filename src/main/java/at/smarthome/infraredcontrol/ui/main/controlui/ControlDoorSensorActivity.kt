/*
 * Displays the live state of one sensor device and keeps that display current. onCreate calls
 * init, which reads the device from the "devices" intent extra, styles the header and icon by
 * class type and draws the state carried in the extra. It then calls getData, which asks the
 * Zigbee coordinator for fresh state. Replies arrive in onDataCallback, which filters them by
 * account, room and device name, then either replaces the `devices` field or patches its
 * dev_state. After each change it calls updateUI again. Every method after init reads `devices`
 * with `!!`, so init must succeed before anything else runs.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.view.View
import android.view.Window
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

import org.json.JSONObject

class ControlDoorSensorActivity : ATActivityBase() {

    /**
     * The device being shown. init sets it from the extras, and onDataCallback swaps it for a
     * freshly parsed Devices or MyDevices object whenever a matching state report arrives.
     */
    private var devices: SuperDevice? = null
    /**
     * Read once when the activity is constructed. onDataCallback passes it to EquipmentUtils.isZB
     * to choose which model class to parse replies into, and controllDevices passes it to the dao.
     */
    private val friend: FriendInfo? = BaseApplication.getInstance().nowDeviceFriend
    /**
     * Created in init only after the device check passes, and used only by controllDevices.
     */
    private var dao: DeviceCountDao? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_sensor_door)
        // getData builds its query from `devices`, so it has to run after init has assigned that
        // field.
        init()
        getData()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        // Uses the same colour as the sensor_mc header. init overrides it per class type on API 21
        // and above.
        window.statusBarColor = Color.parseColor("#7ED321")
    }

    private fun init() {
        // The starting activity must put a SuperDevice under the "devices" key.
        devices = intent.extras!!.getParcelable<Parcelable>("devices") as SuperDevice?
        // When no device is available, the activity finishes and shows a toast before any view or
        // the dao is set up.
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        dao = DeviceCountDao(this)
        findViewById<TextView>(R.id.tv_title).text = devices!!.devicesName
        findViewById<ImageView>(R.id.control_ac_imv_back).setOnClickListener { finish() }
        // The text label and the icon beside it both open the record screen.
        findViewById<TextView>(R.id.tv_jilu).setOnClickListener { startReocrdActivity() }
        findViewById<ImageView>(R.id.iv_jilu).setOnClickListener { startReocrdActivity() }
        // Each known class type gets a header colour, the same colour for the status bar, and its
        // own icon. sensor_rq and sensor_sj share a colour, and sensor_builtin and sensor_builtout
        // share one branch. Any type not listed keeps the layout's default header and icon. The
        // status bar is set only on API 21 and above, where that window property exists.
        when (devices!!.devClassType) {
            "sensor_co" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#5ACDFA"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#5ACDFA")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_co)
            }
            "sensor_hw" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#3FDEE8"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#3FDEE8")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_hw)
            }
            "sensor_mc" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#7ED321"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#7ED321")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.shebei_sensor_menci_on)
            }
            "sensor_rq" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#6696FB"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#6696FB")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_rq)
            }
            "sensor_sj" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#6696FB"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#6696FB")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_sj)
            }
            "sensor_yw" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#9688E7"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#9688E7")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_yw)
            }
            "sensor_sos" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#9688E7"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#9688E7")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_sos)
            }
            "sensor_builtin", "sensor_builtout" -> {
                findViewById<RelativeLayout>(R.id.rl_head).setBackgroundColor(Color.parseColor("#5ACDFA"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#5ACDFA")
                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.sensor_af)
            }
        }
        // This first render uses the state that came in the extra, before any reply from the
        // coordinator has arrived.
        updateUI()
    }

    /**
     * Opens an activity by its class-name string, passing the device and room names as extras. If
     * that class cannot be started, the catch below only prints the exception, so the tap has no
     * visible effect.
     */
    private fun startReocrdActivity() {
        try {
            val intent = Intent()
            intent.setClassName(
                this,
                "at.smarthome.shineiji.ui.AlarmRecordActivity"
            )
            intent.putExtra("deviceName", devices!!.devicesName)
            intent.putExtra("roomName", devices!!.roomName)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getData() {
        // Sends the request and returns. The answer comes back asynchronously through
        // onDataCallback as a device_state_info message.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    private fun updateUI() {
        // When dev_state is null, the method does nothing and all status views keep whatever they
        // showed before.
        if (devices!!.dev_state != null) {
            val devState = devices!!.dev_state
            // A null battery becomes "", which falls into the else branch. For example, "1" shows
            // the normal icon and elect_engouh text, "-1" hides both battery views, and "0", null
            // or "57" all show the low-battery icon and text.
            val batterys: String = devState!!.battery ?: ""
            when (batterys) {
                "0" -> {
                    findViewById<ImageView>(R.id.iv_elect).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_electric).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_elect).setImageResource(R.drawable.dianliangguodi)
                    findViewById<TextView>(R.id.tv_electric).setText(R.string.elect_not_engouth)
                }
                "1" -> {
                    findViewById<ImageView>(R.id.iv_elect).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_electric).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_elect).setImageResource(R.drawable.dianliangzc)
                    findViewById<TextView>(R.id.tv_electric).setText(R.string.elect_engouh)
                }
                "-1" -> {
                    findViewById<ImageView>(R.id.iv_elect).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_electric).visibility = View.GONE
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_elect).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_electric).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_elect).setImageResource(R.drawable.dianliangguodi)
                    findViewById<TextView>(R.id.tv_electric).setText(R.string.elect_not_engouth)
                }
            }
            // Only "normal" gets the mencizc image. "alarm", null and every other value show
            // meici_b_j.
            val states: String = devState.state ?: ""
            when (states) {
                "normal" -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.mencizc)
                }
                "alarm" -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.meici_b_j)
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.meici_b_j)
                }
            }
            // The power value sets the colour of tv_status (red only for "open", otherwise white)
            // and picks its text by class type. Any value other than "open" or "close", including
            // null, renders exactly like "close". For example, sensor_co with power "open" shows
            // sensor_exception in red, and with "close" shows normal in white.
            val power: String = devState.power ?: ""
            when (power) {
                "open" -> {
                    findViewById<TextView>(R.id.tv_status)
                        .setTextColor(resources.getColor(R.color.red))
                    when (devices!!.devClassType) {
                        "sensor_hw" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_person)
                        }
                        "sensor_mc" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_open)
                        }
                        "sensor_builtin" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_open)
                        }
                        "sensor_builtout" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_open)
                        }
                        else -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_exception)
                        }
                    }
                }
                "close" -> {
                    findViewById<TextView>(R.id.tv_status)
                        .setTextColor(resources.getColor(R.color.white))
                    when (devices!!.devClassType) {
                        "sensor_hw" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_no_person)
                        }
                        "sensor_mc" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_close)
                        }
                        "sensor_builtin" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_close)
                        }
                        "sensor_builtout" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_close)
                        }
                        else -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.normal)
                        }
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.tv_status)
                        .setTextColor(resources.getColor(R.color.white))
                    when (devices!!.devClassType) {
                        "sensor_hw" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_no_person)
                        }
                        "sensor_mc" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_close)
                        }
                        "sensor_builtin" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_close)
                        }
                        "sensor_builtout" -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.sensor_close)
                        }
                        else -> {
                            findViewById<TextView>(R.id.tv_status).setText(R.string.normal)
                        }
                    }
                }
            }
        }
    }

    /**
     * Two message shapes are handled. A "dev_report" wrapper is checked and then unwrapped to its
     * "data" object, and any other message is parsed as it is. Every parse or lookup failure ends
     * in the catch at the bottom, which only prints the exception.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        var jsonObject = jsonObject
        try {
            // A message without "cmd" becomes "" and is never unwrapped.
            val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
            if ("dev_report" == cmd && jsonObject.has("from_username") && jsonObject.has("data")) {
                // Reports from an account other than SocketServer.getTargetAccount() are dropped,
                // as are reports whose device_name differs. A missing device_name throws and is
                // caught below.
                if (jsonObject.getString("from_username") != SocketServer.getTargetAccount()) return
                jsonObject = jsonObject.getJSONObject("data")
                if (devices!!.devicesName
                        != jsonObject.getString("device_name")
                ) return
            }
            // BackBase is used only to read msg_type, command and result from the object, which
            // may already have been unwrapped.
            val base = gson.fromJson(
                jsonObject.toString(),
                BackBase::class.java
            )
            // A state report, whether pushed ("up") or answering a query ("query"), replaces the
            // whole device. EquipmentUtils.isZB(friend) decides whether it is parsed as Devices or
            // MyDevices, and either one is stored in the SuperDevice field.
            if ("device_state_info" == base.msg_type && ("up" == base.command || "query" == base.command)) {
                if (EquipmentUtils.isZB(friend)) {
                    val dev = gson.fromJson(
                        jsonObject.toString(),
                        Devices::class.java
                    )
                    // Reports for other devices arrive on the same channel, so the room and device
                    // name must both match before the field is replaced.
                    if (devices!!.roomName != dev.room_name) return
                    if (devices!!.devicesName != dev.devicesName) return
                    devices = dev
                } else {
                    val dev = gson.fromJson(
                        jsonObject.toString(),
                        MyDevices::class.java
                    )
                    if (devices!!.roomName != dev.room_name) return
                    if (devices!!.devicesName != dev.devicesName) return
                    devices = dev
                }
                updateUI()
            } else if ("device_control" == base.msg_type && "control" == base.command) {
                if (EquipmentUtils.isZB(friend)) {
                    if (jsonObject.has("dev_state")) {
                        val dev_stateJson = jsonObject.getJSONObject("dev_state")
                        val dev_state = gson.fromJson(
                            dev_stateJson.toString(),
                            Dev_state::class.java
                        )
                        (devices as Devices).dev_state = dev_state
                        updateUI()
                    }
                }
            } else if ("faild" == base.result) {
                val reason = if (jsonObject.has("reason")) jsonObject.getString("reason") else ""
                showToast(getString(R.string.control_faild) + "(" + reason + ")")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without a device or friend. Otherwise it records the device in the dao under
     * friend.friend, then sends the action and value through controlShiNeiJiDevices. dao is
     * non-null here because init creates it whenever `devices` was set.
     */
    private fun controllDevices(action: String, value: Int) {
        if (devices == null || friend == null) return
        dao!!.addOrUpdate(devices, friend.friend)
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value))
    }

}
