/*
 * Shows and controls one steam oven passed in through the intent. The screen has a list of cooking
 * modes, child-lock, start/pause and power buttons, an alarm banner, and a container that swaps
 * between mode, menu and clean panels. init builds the mode list and click handlers, then onCreate
 * asks the coordinator for the device state. Replies reach onDataCallback, which filters them to
 * this device, replaces or patches devices and calls updateUI, which draws the widgets and hands
 * the selected row to changeUI to pick the panel. Each button press goes through controllDevices,
 * which records the device in DeviceCountDao and sends a JSON command.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.Window

import at.smarthome.base.BaseApplication
import at.smarthome.base.bean.BackBase
import at.smarthome.base.bean.Dev_state
import at.smarthome.base.bean.Devices
import at.smarthome.base.bean.MyDevices
import at.smarthome.base.bean.SuperDevice
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.db.DeviceCountDao
import at.smarthome.base.inter.OnRecyclerViewItemClickListener
import at.smarthome.base.ui.ATActivityBase
import at.smarthome.base.ui.ATFragment
import at.smarthome.infraredcontrol.R
import at.smarthome.infraredcontrol.adapter.SteamOvenAdapter
import at.smarthome.infraredcontrol.bean.SteamOvenBean
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand

import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.ServerSocket
import java.net.URL

import kotlinx.android.synthetic.main.activity_control_steam_oven.*

import org.json.JSONObject

/***
 * 这个表盘中所献的设备其实不完全是zigbee 设备
 *
 * 所以最好注意一下  更新UI的时候
 * zigbee 设备可以直接使用devices = JSON.tobean
 * 第二种设备是必须使用二次封装的类
 */
class ControlSteamOvenActivity : ATActivityBase() {
    /**
     * The fragment now in fl_container, or null after position -1 removed it; changeUI compares
     * its type to decide between replacing the panel and refreshing it in place.
     */
    private var currentFragment: ATFragment? = null
    /**
     * The three panels are created once in init and reused, so a panel swapped back in is the same
     * instance with a new arguments Bundle.
     */
    private var modeFragment: FragmentSteamOvenMode? = null
    private var menuFragment: FragmentSteamOvenMenu? = null
    private var cleanFragment: FragmentSteamOvenClean? = null
    /**
     * Starts as the parcelable from the intent and is replaced by a Devices or MyDevices parsed
     * from each matching state report, chosen by EquipmentUtils.isZB(friend).
     */
    private var devices: SuperDevice? = null
    /**
     * Mirrors whether the reported state is "start"; updateUI sets it before calling changeUI,
     * which reads it to choose between the menu and mode panels.
     */
    private var isStart = false
    /**
     * Read once when the activity object is constructed, so later changes to nowDeviceFriend are
     * not seen; while it is null controllDevices sends nothing.
     */
    private val friend = BaseApplication.getInstance().nowDeviceFriend
    private var dao: DeviceCountDao? = null
    /**
     * Row models for rv_mode, one per entry of R.array.steam_oven_type; a row index is the
     * position that both the click handler and updateUI map to mode strings, so the array order
     * must match those mappings.
     */
    private var list: ArrayList<SteamOvenBean>? = null
    private var adapter: SteamOvenAdapter? = null
    /**
     * Index of the selected row, or -1 for none; set by a click and again by each reported mode.
     */
    private var currentPosiont = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_steam_oven)
        // init must run before getData, because it fills devices, which getData puts into the
        // state query.
        init()
        getData()
    }

    /**
     * Starting status bar color; updateUI sets the same value, with an explicit alpha, when the
     * error code is 0.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#11D9E5")
    }

    private fun getData() {
        // The reply arrives asynchronously in onDataCallback as a device_state_info message with
        // command query.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
    }

    private fun init() {
        // The !! throws when the intent has no extras at all; a missing "devices" entry only
        // yields null, handled below.
        devices = intent.extras!!.getParcelable("devices") as SuperDevice?
        if (devices == null) {
            // Returning here leaves every listener unset, so the buttons stay inert while the
            // activity finishes.
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        dao = DeviceCountDao(this)
        tv_title.text = devices!!.devicesName
        menuFragment = FragmentSteamOvenMenu()
        modeFragment = FragmentSteamOvenMode()
        cleanFragment = FragmentSteamOvenClean()
        // Clearing and refilling keeps list in step with the string array if init runs more than
        // once.
        if (list == null) {
            list = ArrayList()
        }
        list!!.clear()
        val strings = resources.getStringArray(R.array.steam_oven_type)
        for (item in strings) {
            list!!.add(SteamOvenBean(item, false))
        }
        adapter = SteamOvenAdapter(list, this)
        rv_mode.layoutManager = LinearLayoutManager(this)
        rv_mode.adapter = adapter
        // The tapped row is highlighted by comparing row text, and the panel changes at once,
        // before the oven answers; the next state report may redraw both through updateUI.
        adapter!!.setOnRecyclerViewItemClickListener(object : OnRecyclerViewItemClickListener<SteamOvenBean> {
            override fun onItemClick(view: View?, t: SteamOvenBean, position: Int) {
                for (item in list!!) {
                    item.isSelect = (item.data == t.data)
                }
                adapter!!.refreshAllData(list)
                currentPosiont = position
                changeUI(position)
                // Example: tapping row 3 sends action mode_roast_middle with value 0. Row 8 sends
                // no command and only shows the menu panel through changeUI above; positions above
                // 9 send nothing.
                when (position) {
                    0 -> {
                        controllDevices("mode_steam", 0)
                    }
                    1 -> {
                        controllDevices("mode_steam_height", 0)
                    }
                    2 -> {
                        controllDevices("mode_roast_low", 0)
                    }
                    3 -> {
                        controllDevices("mode_roast_middle", 0)
                    }
                    4 -> {
                        controllDevices("mode_roast_height", 0)
                    }
                    5 -> {
                        controllDevices("mode_thaw", 0)
                    }
                    6 -> {
                        controllDevices("mode_noodles", 0)
                    }
                    7 -> {
                        controllDevices("mode_ferment", 0)
                    }
                    9 -> {
                        controllDevices("mode_clean", 0)
                    }
                }
            }
        })
        // Toggles from the last reported lock: "0" sends value 1, any other value, including a
        // missing dev_state, sends value 0.
        rl1.setOnClickListener {
            if ("0" == devices!!.dev_state?.child_lock) {
                controllDevices("child_lock", 1)
            } else {
                controllDevices("child_lock", 0)
            }
        }
        rl2.setOnClickListener {
            // Sends pause only while the reported state is "start"; any other or missing state
            // sends start.
            if ("start" == devices!!.dev_state?.state) {
                controllDevices("pause", 0)
            } else {
                controllDevices("start", 0)
            }
        }
        control_ac_imv_back.setOnClickListener {
            finish()
        }
        ib_power.setOnClickListener {
            // Decides from devices.power, while updateUI draws the button from dev_state.power.
            if ("on" == devices!!.power) {
                controllDevices("off", 0)
            } else {
                controllDevices("on", 0)
            }
        }
        // Draws the state carried in the intent right away, before the query reply arrives.
        updateUI()
    }

    /**
     * Copies devices.dev_state onto the widgets. Without a dev_state only the child-lock row is
     * drawn, as unlocked, and every other widget and the panel area keep their current look.
     */
    private fun updateUI() {
        if (devices!!.dev_state == null) {
            iv_1.setImageResource(R.drawable.steam_oven_lock_light)
            tv_1.text = resources.getString(R.string.steam_oven_child_lock, resources.getString(R.string.close1))
            return
        }
        val state = devices!!.dev_state
        // Any state report closes the dialog keyed by R.string.success.
        dismissDialogId(R.string.success)
        // isStart must be set before the mode switch below, because changeUI reads it. While
        // running the mode list is hidden, so no new mode can be tapped from this screen.
        if ("start" == state.state) {
            isStart = true
            iv_2.setImageResource(R.drawable.steam_oven_suspend)
            tv_2.text = resources.getString(R.string.steam_oven_pause)
            rv_mode.visibility = View.GONE
        } else {
            isStart = false
            iv_2.setImageResource(R.drawable.steam_oven_startover)
            tv_2.text = resources.getString(R.string.start)
            rv_mode.visibility = View.VISIBLE
        }
        // Reported mode to row: mode_steam 0, mode_steam_height 1, mode_roast_low 2,
        // mode_roast_middle 3, mode_roast_height 4, mode_thaw 5, mode_noodles 6, mode_ferment 7,
        // mode_menu 8, mode_clean 9. mode_none and any unknown string clear the selection and pass
        // -1, which removes the panel.
        when (state.mode) {
            "mode_none" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = false
                }
                adapter!!.refreshAllData(list)
                currentPosiont = -1
                changeUI(currentPosiont)
            }
            "mode_steam" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 0
                }
                adapter!!.refreshAllData(list)
                currentPosiont = 0
                changeUI(currentPosiont)
            }
            "mode_roast_low" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 2
                }
                currentPosiont = 2
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_ferment" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 7
                }
                currentPosiont = 7
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_noodles" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 6
                }
                currentPosiont = 6
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_menu" -> {
                for (i in 0 until list!!.size) {
                    // Row 8 is the one row whose click sends no command; it is selected here when
                    // the device reports mode_menu.
                    list!![i].isSelect = i == 8
                }
                currentPosiont = 8
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_steam_height" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 1
                }
                currentPosiont = 1
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_roast_middle" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 3
                }
                currentPosiont = 3
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_roast_height" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 4
                }
                currentPosiont = 4
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_thaw" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 5
                }
                currentPosiont = 5
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            "mode_clean" -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = i == 9
                }
                currentPosiont = 9
                adapter!!.refreshAllData(list)
                changeUI(currentPosiont)
            }
            else -> {
                for (i in 0 until list!!.size) {
                    list!![i].isSelect = false
                }
                adapter!!.refreshAllData(list)
                currentPosiont = -1
                changeUI(currentPosiont)
            }
        }
        // Anything other than "on", including null, shows the off icon and text.
        if ("on" == state.power) {
            ib_power.setImageResource(R.drawable.open_switch_button_selector)
            tv_power.text = resources.getString(R.string.open)
        } else {
            ib_power.setImageResource(R.drawable.close_switch_button_selector)
            tv_power.text = resources.getString(R.string.close)
        }
        // error 0 hides the alarm and restores the normal header color; 1 to 7 each show their own
        // message with the alert header and status bar color; any other code shows a generic fault
        // string with the same alert look.
        when (state.error) {
            0 -> {
                tv_alarm.visibility = View.GONE
                // The text is still set while hidden, so the view holds the no-error message if
                // something else makes it visible.
                tv_alarm.text = resources.getString(R.string.steam_oven_error_0)
                tv_alarm.setTextColor(resources.getColor(R.color.white))
                rl_head.setBackgroundColor(Color.parseColor("#FF11D9E5"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FF11D9E5")
                }
            }
            1 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_1)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            2 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_2)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            3 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_3)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            4 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_4)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            5 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_5)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            6 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_6)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            7 -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.steam_oven_error_7)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
            else -> {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = resources.getString(R.string.dishinfection_cabinet_gz)
                tv_alarm.setTextColor(Color.parseColor("#FFED3400"))
                rl_head.setBackgroundColor(Color.parseColor("#FFFFA91C"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor("#FFFFA91C")
                }
            }
        }
        // "1" shows the locked icon; "0", null or any other value shows the unlocked icon and
        // text.
        when (state.child_lock) {
            "1" -> {
                iv_1.setImageResource(R.drawable.steam_oven_lock_dark)
                tv_1.text = resources.getString(R.string.steam_oven_child_lock, resources.getString(R.string.open))
            }
            "0" -> {
                iv_1.setImageResource(R.drawable.steam_oven_lock_light)
                tv_1.text = resources.getString(R.string.steam_oven_child_lock, resources.getString(R.string.close1))
            }
            else -> {
                iv_1.setImageResource(R.drawable.steam_oven_lock_light)
                tv_1.text = resources.getString(R.string.steam_oven_child_lock, resources.getString(R.string.close1))
            }
        }
    }

    /**
     * Puts the panel for a row position into fl_container. A fragment is replaced in, with a fresh
     * arguments Bundle, only when the current one is of another type; otherwise the existing
     * instance gets setParams and a show, so repeated reports refresh it without a new transaction
     * to replace it.
     */
    private fun changeUI(position: Int) {
        when (position) {
            // The clean panel receives only isStart.
            9 -> {
                if (currentFragment !is FragmentSteamOvenClean) {
                    currentFragment = cleanFragment
                    val bundle = Bundle()
                    bundle.putBoolean("isStart", isStart)
                    currentFragment!!.arguments = bundle
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, currentFragment!!).commit()
                }
                if (currentFragment is FragmentSteamOvenClean) {
                    (currentFragment as FragmentSteamOvenClean).setParams(isStart)
                    supportFragmentManager.beginTransaction().show(currentFragment!!).commit()
                }
            }
            // The menu panel receives the whole dev_state while running and only its menu field
            // when idle.
            8 -> {
                if (currentFragment !is FragmentSteamOvenMenu) {
                    currentFragment = menuFragment
                    val bundle = Bundle()
                    bundle.putParcelable("state", devices!!.dev_state)
                    bundle.putBoolean("isStart", isStart)
                    currentFragment!!.arguments = bundle
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, currentFragment!!).commit()
                }
                if (currentFragment is FragmentSteamOvenMenu) {
                    if (isStart) {
                        (currentFragment as FragmentSteamOvenMenu).setParams(devices!!.dev_state)
                    } else {
                        (currentFragment as FragmentSteamOvenMenu).setParams(devices!!.dev_state?.menu)
                    }
                    supportFragmentManager.beginTransaction().show(currentFragment!!).commit()
                }
            }
            -1 -> {
                // Position -1 empties the container; a null currentFragment means it is already
                // empty.
                if (currentFragment != null) {
                    supportFragmentManager.beginTransaction().remove(currentFragment!!).commit()
                    // the removed fragment has to be added again on the next selection
                    currentFragment = null
                }
            }
            else -> {
                // Rows 0 to 7, and any position not matched above, show the menu panel with the
                // whole dev_state while running; when idle they show the mode panel with the time
                // gear, temperature gear and mode string, the gears defaulting to 0 when dev_state
                // or a gear is missing.
                if (isStart) {
                    if (currentFragment !is FragmentSteamOvenMenu) {
                        currentFragment = menuFragment
                        val bundle = Bundle()
                        bundle.putParcelable("state", devices!!.dev_state)
                        bundle.putBoolean("isStart", isStart)
                        currentFragment!!.arguments = bundle
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fl_container, currentFragment!!).commit()
                    }
                    if (currentFragment is FragmentSteamOvenMenu) {
                        if (isStart) {
                            (currentFragment as FragmentSteamOvenMenu).setParams(devices!!.dev_state)
                        } else {
                            (currentFragment as FragmentSteamOvenMenu).setParams(devices!!.dev_state?.menu)
                        }
                        supportFragmentManager.beginTransaction().show(currentFragment!!).commit()
                    }
                } else {
                    if (currentFragment !is FragmentSteamOvenMode) {
                        currentFragment = modeFragment
                        val bundle = Bundle()
                        bundle.putInt("time", devices!!.dev_state?.work_time_gear ?: 0)
                        bundle.putInt("temp", devices!!.dev_state?.work_temp_gear ?: 0)
                        bundle.putString("mode", devices!!.dev_state?.mode)
                        currentFragment!!.arguments = bundle
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fl_container, currentFragment!!).commit()
                    }
                    if (currentFragment is FragmentSteamOvenMode) {
                        (currentFragment as FragmentSteamOvenMode).setParams(
                            devices!!.dev_state?.work_time_gear ?: 0,
                            devices!!.dev_state?.work_temp_gear ?: 0,
                            devices!!.dev_state?.mode
                        )
                        supportFragmentManager.beginTransaction().show(currentFragment!!).commit()
                    }
                }
            }
        }
    }

    /**
     * Handles each JSON message this activity receives, after the base class has seen it. Any
     * exception, such as a missing key or a failed cast, is printed and the message is dropped
     * with no change to the screen.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            var jsonObject = jsonObject
            var cmd = ""
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd")
            }
            // A dev_report is accepted only from SocketServer.getTargetAccount() and for this
            // device name, and its data object then replaces jsonObject for the rest of the
            // method. A dev_report lacking from_username or data goes on with the outer object.
            if ("dev_report" == cmd) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (jsonObject.getString("from_username") != SocketServer.getTargetAccount()) {
                        return
                    }
                    jsonObject = jsonObject.getJSONObject("data")
                    if (devices!!.devicesName != jsonObject.getString("device_name")) return
                }
            }
            // Parsed as BackBase only to read msg_type, command and result; the same JSON is
            // parsed again below into the concrete device type.
            val back = gson.fromJson(jsonObject.toString(), BackBase::class.java)
            // For a pushed or queried state, the class is chosen by isZB(friend) and the message
            // is ignored unless both room name and device name match; the parsed object then
            // replaces devices as a whole.
            if ("device_state_info" == back.msg_type && ("up" == back.command || "query" == back.command)) {
                if (EquipmentUtils.isZB(friend)) {
                    val dev = gson.fromJson(jsonObject.toString(), Devices::class.java)
                    if (devices!!.roomName != dev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != dev.devicesName) {
                        return
                    }
                    devices = dev
                } else {
                    val dev = gson.fromJson(jsonObject.toString(), MyDevices::class.java)
                    if (devices!!.roomName != dev.room_name) {
                        return
                    }
                    if (devices!!.devicesName != dev.devicesName) {
                        return
                    }
                    devices = dev
                }
                updateUI()
            } else if ("device_control" == back.msg_type) {
                if ("control" == back.command) {
                    if (EquipmentUtils.isZB(friend)) {
                        if (jsonObject.has("dev_state")) {
                            val dev = jsonObject.getJSONObject("dev_state")
                            val state = gson.fromJson(dev.toString(), Dev_state::class.java)
                            (devices as Devices).dev_state = state
                            updateUI()
                        }
                    }
                }
            } else {
                // Any other message with result "faild" shows a toast with the reason in
                // parentheses, left blank when no reason is given.
                if ("faild" == back.result) {
                    val reason = if (jsonObject.has("reason")) jsonObject.getString("reason") else ""
                    showToast(getString(R.string.control_faild) + "(" + reason + ")")
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Sends one action with an integer value for devices, after recording the device in
     * DeviceCountDao under friend.friend. Nothing is recorded or sent while devices or friend is
     * null. The screen is not changed here; it waits for the reply in onDataCallback.
     */
    fun controllDevices(action: String, value: Int) {
        if (devices != null && friend != null) {
            dao!!.addOrUpdate(devices, friend.friend)
            DataSendToServer.sendToZigbeeCoordin(
                JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value)
            )
        }
    }

    /**
     * Blocks the calling thread: listens on port 5000 with a backlog of 100, accepts one
     * connection, copies its whole input stream into ./test.jpeg, then closes the socket and the
     * server. It then reads a fixed URL line by line and prints each line. The use blocks close
     * each stream and socket even when an IOException propagates to the caller.
     */
    @Throws(IOException::class)
    fun createServerSocket() {
        ServerSocket(5000, 100).use { serviceSocket ->
            //等待连接
            serviceSocket.accept().use { socket ->
                //连接进来后通过getInputStream方法得到客户端输用流
                socket.getInputStream().use { cin ->
                    //这里用BufferedInputStream包装输入流
                    BufferedInputStream(cin).use { bis ->
                        FileOutputStream("./test.jpeg").use { fout ->
                            bis.copyTo(fout)
                        }
                    }
                }
            }
        }
        URL("http://www.baidu.com").openStream().use { stream ->
            stream.buffered().use { input ->
                input.reader().buffered().use { reader ->
                    reader.forEachLine { println(it) }
                }
            }
        }
    }
}
