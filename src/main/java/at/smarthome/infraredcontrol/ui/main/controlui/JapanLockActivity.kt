/*
 * Shows one door lock's state and lets the user lock or open it through the Zigbee coordinator.
 * init reads the device from the launching intent, and updateUI draws the lock icon and the door
 * and battery rows from dev_state. A tap on the lock either sends "lock" at once or opens the
 * gesture screen (request 101), and onActivityResult hashes the returned password and sends lock
 * or open_lock. For an open, isReceive, the MSG_ISRECEIVE timeout on mHandler and the search
 * replies handled in onDataCallback work together, and a connectivity broadcast clears isReceive.
 * State reports in onDataCallback copy dev_state into the matching device and redraw.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

import at.gateway.phone.ui.CustomGestureLockActivity as GestureLockActivity
import at.smarthome.AT_GetLanguage
import at.smarthome.base.BaseApplication
import at.smarthome.base.bean.BackBase
import at.smarthome.base.bean.Devices
import at.smarthome.base.bean.MyDevices
import at.smarthome.base.bean.NewCoordin
import at.smarthome.base.bean.SuperDevice
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.ui.ATActivityBase
import at.smarthome.base.utils.MD5Util
import at.smarthome.base.utils.logger.Logger
import at.smarthome.infraredcontrol.R
import at.smarthome.infraredcontrol.utils.DevicesUtils
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand

import java.util.Locale

import kotlinx.android.synthetic.main.activity_japan_finger_lock.*

import org.json.JSONObject

class JapanLockActivity : ATActivityBase() {
    /**
     * Read once when the activity is built. It decides whether reports are parsed as Devices or
     * MyDevices, and for Zigbee friends its friend value is matched against search replies.
     */
    private val myFriend = BaseApplication.getInstance().nowDeviceFriend
    /**
     * Set in init from the intent extras; all later code dereferences it with !!, so it must be
     * non-null once init returns normally.
     */
    private var devices: SuperDevice? = null
    /**
     * Holds the lowercase MD5 hex of the gesture password, so an open_lock sent later from
     * onDataCallback, after a search reply, can reuse it.
     */
    private var pass = ""
    private var type = 0
    private var lockType = 0 //锁的类型，jema,0未知：其他；1：jema
    /**
     * The layout must be set before init, because init writes to the synthetic views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_japan_finger_lock)
        init()
        registerBroadcastReceiver()
    }

    /**
     * Window.statusBarColor needs API 21, hence the annotation on this hook.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(window: Window) {
        window.statusBarColor = Color.parseColor("#4F93DB")
    }

    /**
     * Becomes true once a search reply from the expected host arrives, which lets the next open go
     * out without searching. It starts false, so the first open always searches, and any
     * connectivity broadcast resets it.
     */
    private var isReceive = false
    private fun init() {
        val intent = intent
        val bundle = intent.extras
        // The !! throws if the activity was started without extras. A missing "type" reads as 0.
        type = bundle!!.getInt("type")
        devices = bundle.getParcelable("devices")

        // Without a device the screen closes before any view is touched.
        if (devices == null) {
            finish()
            showToast(getString(R.string.datawrong))
            return
        }
        // Gives 1 only for a locktype of exactly "jema"; a null or any other value gives 0. With
        // 1, updateUI hides the status rows.
        lockType = if (!TextUtils.isEmpty(devices!!.dev_state?.locktype) && "jema" == devices!!.dev_state?.locktype) {
            1
        } else {
            0
        }
        // A Japanese locale gets a fixed title, and any other locale shows the device name.
        if (AT_GetLanguage.isJp()) {
            tv_title.text = "施錠/解錠"
        } else {
            tv_title.text = devices!!.devicesName
        }
        llBatt.visibility = View.GONE
        updateUI()

        control_temp_imv_back.setOnClickListener { finish() }
        // If dev_lock is 0, only a toast is shown. If dev_state is null, the checks below are
        // skipped and the gesture screen opens.
        iv_finger.setOnClickListener {
            if (devices!!.dev_lock == 0) {
                Toast.makeText(applicationContext, R.string.not_support_remote_open, LENGTH_SHORT).show()
            } else {
                if (devices!!.dev_state != null) {
                    // The statuses "unknown" and "error" stop the tap with a malfunction toast,
                    // and no command is sent.
                    if ("unknown" == devices!!.dev_state.lock_status) {
                        Toast.makeText(applicationContext, R.string.jp_lock_occur_malfunction, LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if ("error" == devices!!.dev_state.lock_status) {
                        Toast.makeText(applicationContext, R.string.jp_lock_occur_malfunction, LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Locking needs no password. When the lock reports unlocking or
                    // failed_locking, "lock" goes out at once with an empty password and the
                    // gesture screen is skipped.
                    if ("unlocking" == devices!!.dev_state?.lock_status) {
                        showLoadingDialog(R.string.please_wait)
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "lock", ""))
                        return@setOnClickListener
                    } else if ("failed_locking" == devices!!.dev_state?.lock_status) {
                        showLoadingDialog(R.string.please_wait)
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "lock", ""))
                        return@setOnClickListener
                    }
                }
                // Every other case asks for a gesture first. The result comes back to
                // onActivityResult under request code 101.
                val intent = Intent(this@JapanLockActivity, GestureLockActivity::class.java)
                intent.putExtra("flag", 6)
                intent.putExtra("devices", devices)
                startActivityForResult(intent, 101)
            }
        }
    }

    /**
     * Acts only on request 101 with RESULT_OK, and only for a device returned as smartlock_miwa
     * with a state. It uses that returned device, mdev, not devices. The password defaults to
     * empty, then is MD5-hashed and lowercased.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            pass = data?.getStringExtra("pass") ?: ""
            val mdev = data?.getParcelableExtra<SuperDevice>("devices")
            pass = MD5Util.MD5(pass)
            pass = pass.toLowerCase(Locale.getDefault())
            val devClassType = mdev?.devClassType ?: ""
            if ("smartlock_miwa" == devClassType && mdev != null && mdev.dev_state != null) {
                // Same lock statuses as the tap handler, but this time the hashed password is
                // sent.
                if ("unlocking" == mdev.dev_state.lock_status
                        || "failed_locking" == mdev.dev_state.lock_status) {
                    showLoadingDialog(R.string.please_wait)
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(mdev, "lock", pass))
                } else if ("locking" == mdev.dev_state.lock_status
                        || "failured_unlocking" == mdev.dev_state.lock_status) {
                    // The host was already found since the last connectivity change, so open_lock
                    // is sent at once.
                    if (isReceive) {
                        showLoadingDialog(R.string.please_wait)
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(mdev, "open_lock", pass))
                    } else {
                        // The dialog lasts 8000 ms and the timeout fires after 5000 ms. A pending
                        // timeout is removed first, so only one is ever queued. The pending
                        // message also marks that an open is waiting. For example, a reply at 2 s
                        // removes it and sends open_lock. A reply at 6 s only sets isReceive, so
                        // the next attempt opens directly.
                        showLoadingDialog(resources.getString(R.string.please_wait), 8000)
                        if (mHandler.hasMessages(MSG_ISRECEIVE)) {
                            mHandler.removeMessages(MSG_ISRECEIVE)
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_ISRECEIVE, 5 * 1000L)
                        //                找寻mac是否在线，若在线，直接开锁，若不在线，提示不能开门
                        SocketServer.searchDevice()
                    }
                }
            }
        }
    }

    /**
     * Does nothing without dev_state. It runs on the first draw from init and after every state
     * report. The icon is suo_off only for locking and failured_unlocking, and suo_on for every
     * other status.
     */
    private fun updateUI() {
        if (devices!!.dev_state != null) {
            val devState = devices!!.dev_state
            dismissDialogId(R.string.success)
            if ("unlocking" == devState.lock_status || "failed_locking" == devState.lock_status) {
                iv_finger.setImageResource(R.drawable.suo_on)
            } else if ("locking" == devState.lock_status || "failured_unlocking" == devState.lock_status) {
                iv_finger.setImageResource(R.drawable.suo_off)
            } else {
                iv_finger.setImageResource(R.drawable.suo_on)
            }
            // For non-jema locks, llStatus is the first alert row. ll_ci and v_line add a second
            // row only when lock_battery is not "normal", so the battery alert comes first and the
            // door alert second. For example, locking with a "low" battery shows one row reading
            // battery low.
            if (lockType == 0) {
                if ("unlocking" == devState.lock_status || "locking" == devState.lock_status) {
                    if ("unlocking" == devState.lock_status) {
                        if ("normal" == devState.lock_battery) {
                            llStatus.visibility = View.VISIBLE
                            ll_ci.visibility = View.GONE
                            v_line.visibility = View.GONE
                            tv_doorStatusHint.text = resources.getString(R.string.open_door_alarm)
                            tv_door_status.text = "open"
                        } else {
                            llStatus.visibility = View.VISIBLE
                            ll_ci.visibility = View.VISIBLE
                            v_line.visibility = View.VISIBLE
                            tv_doorStatusHint.text = resources.getString(R.string.battery_alarm_)
                            tv_door_status.text = resources.getString(R.string.battery_low_)
                            tv_door_ci_hint.text = resources.getString(R.string.open_door_alarm)
                            tv_door_ci.text = "open"
                        }
                    } else {
                        // Locking with a normal battery is the one state where every alert row is
                        // hidden.
                        if ("normal" == devState.lock_battery) {
                            llStatus.visibility = View.GONE
                        } else {
                            llStatus.visibility = View.VISIBLE
                            ll_ci.visibility = View.GONE
                            v_line.visibility = View.GONE
                            tv_doorStatusHint.text = resources.getString(R.string.battery_alarm_)
                            tv_door_status.text = resources.getString(R.string.battery_low_)
                        }
                    }
                } else if ("unknown" == devState.lock_status
                        || "failed_locking" == devState.lock_status
                        || "failured_unlocking" == devState.lock_status) {
                    if ("normal" == devState.lock_battery) {
                        llStatus.visibility = View.VISIBLE
                        ll_ci.visibility = View.GONE
                        v_line.visibility = View.GONE
                        tv_doorStatusHint.text = resources.getString(R.string.open_door_alarm)
                        tv_door_status.text = resources.getString(R.string.door_unknow)
                    } else {
                        llStatus.visibility = View.VISIBLE
                        ll_ci.visibility = View.VISIBLE
                        v_line.visibility = View.VISIBLE
                        tv_doorStatusHint.text = resources.getString(R.string.battery_alarm_)
                        tv_door_status.text = resources.getString(R.string.battery_low_)
                        tv_door_ci_hint.text = resources.getString(R.string.open_door_alarm)
                        tv_door_ci.text = resources.getString(R.string.door_unknow)
                    }
                } else {
                    if ("normal" == devState.lock_battery) {
                        llStatus.visibility = View.VISIBLE
                        ll_ci.visibility = View.GONE
                        v_line.visibility = View.GONE
                        tv_doorStatusHint.text = resources.getString(R.string.open_door_alarm)
                        tv_door_status.text = resources.getString(R.string.door_abnormal)
                    } else {
                        llStatus.visibility = View.VISIBLE
                        ll_ci.visibility = View.VISIBLE
                        v_line.visibility = View.VISIBLE
                        tv_doorStatusHint.text = resources.getString(R.string.battery_alarm_)
                        tv_door_status.text = resources.getString(R.string.battery_low_)
                        tv_door_ci_hint.text = resources.getString(R.string.open_door_alarm)
                        tv_door_ci.text = resources.getString(R.string.door_abnormal)
                    }
                }
            } else {
                //jema
                llStatus.visibility = View.GONE
            }
        }
    }

    /**
     * Removes the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mBootBroadcastReceiver)
    }

    private var mBootBroadcastReceiver: BootBroadcastReceiver? = null

    /**
     * Network changes must invalidate isReceive, because a host found on the old connection may no
     * longer be reachable.
     */
    private fun registerBroadcastReceiver() {
        mBootBroadcastReceiver = BootBroadcastReceiver()
        //define filter
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        //register receiver
        registerReceiver(mBootBroadcastReceiver, filter)
    }

    /**
     * The message code for the 5-second search timeout.
     */
    private val MSG_ISRECEIVE = 296
    private val mHandler = @SuppressLint("HandlerLeak")

    /**
     * It runs on the main looper, so it can update the dialog and show a toast. If no search reply
     * came before the delay ran out, the dialog closes with the failure text and the
     * door_open_hint toast is shown.
     */
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                MSG_ISRECEIVE -> if (!isReceive) {
                    dismissDialogId(R.string.faild)
                    showToast(R.string.door_open_hint)
                }
            }
        }
    }

    /**
     * Any connectivity change marks the host as not found, so the next open searches again.
     */
    private inner class BootBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    isReceive = false
                }
            }
        }

    }

    /**
     * A dev_report frame is unwrapped to its data object, but only when it comes from the current
     * target account. Other frames are parsed whole. Any exception is logged, and the frame is
     * dropped.
     */
    override fun onDataCallback(jsonObject: JSONObject) {
        super.onDataCallback(jsonObject)
        try {
            var cmd = ""
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd")
            }
            var data: JSONObject = jsonObject
            if ("dev_report" == cmd && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (jsonObject.getString("from_username") != SocketServer.getTargetAccount()) {
                    //若不是当前连接主机返回的数据，不做处理
                    return
                }
                data = jsonObject.getJSONObject("data")
            }
            val backBase = gson.fromJson(data.toString(), BackBase::class.java)
            // A state report is parsed to the device class that fits the friend type. Its
            // dev_state is copied only when it equals the shown device. updateUI runs either way.
            if ("up" == backBase.command && "device_state_info" == backBase.msg_type) {
                Logger.json(data.toString())
                if (EquipmentUtils.isZB(myFriend)) {
                    val dev = gson.fromJson(data.toString(), Devices::class.java)
                    if (dev == devices) {
                        (devices as Devices).dev_state = dev.dev_state
                    }
                } else {
                    val mdev = gson.fromJson(data.toString(), MyDevices::class.java)
                    if (mdev == devices) {
                        (devices as MyDevices).dev_state = mdev.dev_state
                    }
                }
                updateUI()
            } else if ("search" == backBase.msg_type && "query" == backBase.command) {
                Log.e("lx", "search=>$data")
                val boxCoordin = gson.fromJson(data.toString(), NewCoordin::class.java)
                if (boxCoordin != null) {
                    if (DevicesUtils.isZB(myFriend.type)) {
                        if (myFriend.friend == boxCoordin.server_mac) {
                            if (!isReceive) {
                                Log.e("lx", "成功搜索到")
                                isReceive = true
                                if (mHandler.hasMessages(MSG_ISRECEIVE)) {
                                    mHandler.removeMessages(MSG_ISRECEIVE)
                                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass))
                                }
                            }
                        }
                    } else if (devices is MyDevices) {
                        val dev = devices as MyDevices
                        Log.e("lx", "dev host mac=>" + dev.host_mac)
                        if (boxCoordin.server_mac != null && boxCoordin.server_mac == dev.host_mac) {
                            if (!isReceive) {
                                isReceive = true
                                Log.e("lx", "成功搜索到")
                                if (mHandler.hasMessages(MSG_ISRECEIVE)) {
                                    mHandler.removeMessages(MSG_ISRECEIVE)
                                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The simple class name tags the log entry.
            Logger.e(e, JapanLockActivity::class.java.simpleName + " ")
        }

    }
}
