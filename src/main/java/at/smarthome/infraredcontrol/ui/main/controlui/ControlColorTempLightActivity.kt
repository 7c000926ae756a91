/*
 * Drives a control screen for a light with a colour-temperature dial, a brightness slider and a
 * power switch. onCreate calls init, which reads the device from the intent, wires every control
 * and draws the first state, and then calls getData to ask the coordinator for the live state.
 * Every user action goes through controllDevices, which sends a command to the Zigbee coordinator.
 * Replies come back through onDataCallback, which filters them by account, room and device name,
 * may replace the shared devices field and then redraws through updateUI and changeState.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import at.smarthome.ATHelp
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
import at.smarthome.infraredcontrol.utils.DevicesUtils
import at.gateway.phone.utils.EquipmentUtils
import at.smarthome.infraredcontrol.utils.JsonCommand
import at.smarthome.infraredcontrol.views.CircularSeekBar

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONObject

class ControlColorTempLightActivity : ATActivityBase() {
	/**
	 * Read once when the activity is built. It decides whether replies are parsed as Devices or
	 * MyDevices, and controllDevices sends nothing while it is null.
	 */
	private val friend: FriendInfo? = BaseApplication.getInstance().nowDeviceFriend
	private var dao: DeviceCountDao? = null
	/**
	 * Starts as the device passed in the intent and is replaced by each matching state report, so
	 * it always holds the latest known state.
	 */
	private var devices: SuperDevice? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_color_temp_light)
		init()
		getData()
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	override fun setStatusBarColor(window: Window) {
		window.statusBarColor = Color.parseColor("#E15A49")
	}

	private fun init() {
		val bundle = intent.extras
		devices = bundle!!.getParcelable<Parcelable>("devices") as SuperDevice?
		if (devices == null) {
			finish()
			showToast(getString(R.string.datawrong))
			return
		}
		dao = DeviceCountDao(this)
		val tvtitle = findViewById<TextView>(R.id.tvtitle)
		tvtitle.text = devices!!.devicesName
		findViewById<ImageView>(R.id.control_light_imv_back).setOnClickListener { finish() }
		// The dial only sends when the user lets go, so dragging does not flood the coordinator.
		// Dial progress runs one below the device value: releasing at 0 sends 1, and changeState
		// sets progress to color_brightness minus 1.
		findViewById<CircularSeekBar>(R.id.control_light_tempseek).setOnSeekBarChangeListener(object :
			CircularSeekBar.OnCircularSeekBarChangeListener {
			override fun onProgressChanged(
				circularSeekBar: CircularSeekBar, progress: Int,
				fromUser: Boolean
			) {
			}

			override fun onStopTrackingTouch(seekBar: CircularSeekBar) {
				controllDevices("color_brightness", seekBar.progress + 1)
			}

			override fun onStartTrackingTouch(seekBar: CircularSeekBar) {
			}
		})

		findViewById<CircularSeekBar>(R.id.control_light_tempseek).setCircleColor(
			Color.WHITE,
			1
		)
		// The 500 ms click delay keeps repeated taps from sending a burst of toggles.
		// getSwitchAction picks the command from the current power state, and the value 0 goes
		// with that command.
		findViewById<ImageButton>(R.id.imgswitch).setOnClickListener { v ->
			ATHelp.setClickDelay(v, 500)
			if (devices != null) {
				val state = DevicesUtils.getSwitchAction(devices!!)
				controllDevices(state, 0)
			}
		}

		findViewById<ImageButton>(R.id.control_light_imv_add).setOnClickListener { v ->
			ATHelp.setClickDelay(v, 500)
			// 色温
			val value = findViewById<CircularSeekBar>(R.id.control_light_tempseek).progress + 1
			var result = value + 10
			if (result > 100)
				result = 100
			controllDevices("color_brightness", result)
		}

		findViewById<ImageButton>(R.id.control_light_imv_reduce).setOnClickListener { v ->
			ATHelp.setClickDelay(v, 500)
			// 色温
			val value = findViewById<CircularSeekBar>(R.id.control_light_tempseek).progress + 1
			// Steps down by 10 and never sends below 1: progress 7 (value 8) gives -2, which is
			// clamped to 1.
			var result = value  - 10
			if (result < 1)
				result = 1
			controllDevices("color_brightness", result)
		}

		findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {
			}

			// As with the dial, the device value is progress plus one. Releasing at 49 sends
			// brightness 50 and shows 50 at once, before any reply arrives.
			override fun onStopTrackingTouch(seekBar: SeekBar?) {
				val value = seekBar?.progress ?: 0
				controllDevices("brightness", value + 1)
				findViewById<TextView>(R.id.tv_bri).text = resources.getString(R.string.color_bri, value + 1)
			}
		})
		// Draws the intent's state straight away, so the screen is filled in before the query in
		// getData is answered.
		updateUI()
	}

	private fun getData() {
		// The answer does not come back here. It arrives later in onDataCallback as a
		// device_state_info query.
		DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices))
	}

	private fun changeState() {
		// Only an exact "on" counts as powered on. Any other value, including null, disables the
		// controls and shows zeros.
		if ("on" == devices!!.power) {
			findViewById<ImageButton>(R.id.imgswitch).setImageResource(R.drawable.open_switch_button_selector)
			findViewById<TextView>(R.id.tvstate).text = getString(R.string.opend)
			findViewById<CircularSeekBar>(R.id.control_light_tempseek).progress =
				devices!!.getDev_state().color_brightness - 1
			findViewById<TextView>(R.id.tv_color_value).text =
				resources.getString(R.string.color_temp_light, devices!!.getDev_state().color_brightness)
			findViewById<TextView>(R.id.tv_bri).text =
				resources.getString(R.string.color_bri, devices!!.getDev_state()?.brightness ?: 0)
			// Maps the device brightness back to slider progress by subtracting one, but leaves 0
			// at 0: brightness 1 gives 0, and 0 also gives 0.
			val pro = (devices!!.getDev_state()?.brightness ?: 0).let { if (it >= 1) it - 1 else it }
			findViewById<SeekBar>(R.id.seekbar)?.progress = pro
			findViewById<CircularSeekBar>(R.id.control_light_tempseek).setIsTouchEnabled(true)
			findViewById<ImageButton>(R.id.control_light_imv_add).isEnabled = true
			findViewById<ImageButton>(R.id.control_light_imv_reduce).isEnabled = true
			findViewById<SeekBar>(R.id.seekbar).isEnabled = true

		} else {
			findViewById<ImageButton>(R.id.control_light_imv_add).isEnabled = false
			findViewById<ImageButton>(R.id.control_light_imv_reduce).isEnabled = false
			findViewById<SeekBar>(R.id.seekbar).isEnabled = false
			findViewById<TextView>(R.id.tvstate).text = getString(R.string.closed)
			findViewById<ImageButton>(R.id.imgswitch).setImageResource(R.drawable.close_switch_button_selector)
			findViewById<CircularSeekBar>(R.id.control_light_tempseek).setIsTouchEnabled(false)
			findViewById<CircularSeekBar>(R.id.control_light_tempseek).progress = 0
			findViewById<TextView>(R.id.tv_bri).text = resources.getString(R.string.color_bri, 0)
			findViewById<SeekBar>(R.id.seekbar)?.progress = 0
			findViewById<TextView>(R.id.tv_color_value).text = resources.getString(R.string.color_temp_light, 0)
		}
	}

	private fun updateUI() {
		// The colour-temperature label is reset to 0 first, so it shows 0 when the device has no
		// dev_state yet.
		findViewById<TextView>(R.id.tv_color_value).text = resources.getString(R.string.color_temp_light, 0)
		if (devices!!.getDev_state() != null) {
			// The loading dialog is dismissed only once a state exists, so the screen stays in its
			// loading state until a report with dev_state arrives.
			dismissDialogId(R.string.success)
			changeState()
		}
	}

	override fun onDataCallback(jsonObject: JSONObject) {
		super.onDataCallback(jsonObject)
		var jsonObject = jsonObject
		try {
			val cmd = if (jsonObject.has("cmd")) jsonObject.getString("cmd") else ""
			// Remote reports come wrapped. The wrapper is dropped unless the sender is the current
			// target account and the device name matches this device. After that, the inner data
			// object is treated like a local message.
			if ("dev_report" == cmd) {
				// 远程设备才会去判断
				if (jsonObject.has("from_username") && jsonObject.has("data")) {
					val from_username = jsonObject.getString("from_username")
					if (from_username != SocketServer.getTargetAccount()) {
						return
					}
					jsonObject = jsonObject.getJSONObject("data")
					val dev_name = jsonObject.getString("device_name")
					if (devices!!.devicesName != dev_name) {
						return
					}
				}
			}

			val back = gson.fromJson<BackBase>(jsonObject.toString(), BackBase::class.java)
			// Both unprompted "up" reports and answers to our own "query" replace the whole device
			// model.
			if ("device_state_info" == back.getMsg_type() && ("up" == back.getCommand() || "query" == back.getCommand())) {
				if (EquipmentUtils.isZB(friend)) {
					val dev = gson.fromJson<Devices>(jsonObject.toString(), Devices::class.java)
					// The room name is checked as well as the device name, so that two devices
					// with the same name in different rooms are told apart.
					if ( devices!!.roomName != dev.room_name) {
						return // 主要是针对设备重名设计时,要筛选出所要控制的设备
					}
					if (devices!!.devicesName != dev.devicesName) {
						return
					}

					devices = dev
				} else {
					val mydev = gson.fromJson<MyDevices>(jsonObject.toString(), MyDevices::class.java)
					if ( devices!!.roomName != mydev.room_name) {
						return // 主要是针对设备重名设计时,要筛选出所要控制的设备
					}
					if (devices!!.devicesName != mydev.devicesName) {
						return
					}

					devices = mydev
				}
				updateUI()
			} else if ("device_control" == back.getMsg_type() && "control" == back.getCommand()) {
				if (EquipmentUtils.isZB(friend) && jsonObject.has("dev_state")) {
					val dev = jsonObject.getJSONObject("dev_state")
					val dev_state = gson.fromJson<Dev_state>(dev.toString(), Dev_state::class.java)
					(devices as Devices).setDev_state(dev_state)
					updateUI()
				}
			} else if ("faild" == back.getResult()) {
				val reason = if (jsonObject.has("reason")) jsonObject.getString("reason") else ""
				showToast(getString(R.string.control_faild) + "($reason)")
			}

		} catch (e: Exception) {
			// Any parse error is logged and the message is dropped, so one bad message leaves the
			// screen as it was.
			e.printStackTrace()
		}

	}

	private fun controllDevices(state: String, value: Int) {
		if (devices != null && friend != null) {
			// The use of this device under the current friend is recorded in the local count table
			// before each command is sent.
			dao!!.addOrUpdate(devices!!, friend.friend)
			DataSendToServer.sendToZigbeeCoordin(
				JsonCommand.getInstance().controlShiNeiJiDevices(devices, state, value)
			)
		}
	}


	@Throws(IOException::class)
	private fun copyFile(from: String, to: String): Boolean {
		FileInputStream(from).use { `is` ->
			FileOutputStream(to).use { os ->
				val bis = if (`is` is BufferedInputStream) `is` else BufferedInputStream(`is`) // skip if already a BufferedInputStream

				val bos = if (os is BufferedOutputStream) os else BufferedOutputStream(os)
				val buffer = ByteArray(4096 * 2)   // 8K buffer
				var read: Int
				while (bis.read(buffer).also { read = it } >= 0) {
					bos.write(buffer, 0, read)
				}
				// The buffered stream is flushed here so the last partial chunk is written before
				// use closes the file stream underneath it.
				bos.flush()
			}
		}
		return true
	}
}
