/*
 * Shows the settings of the steam oven's selected cooking mode: its name and the time and
 * temperature gears. The starting values come from the "time", "temp" and "mode" arguments and the
 * host pushes later reports through setParams. The +/- buttons send a gear one step away through
 * the host's controllDevices; the numbers change when the oven reports back.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import at.smarthome.base.ui.ATFragment
import at.smarthome.infraredcontrol.R

/**
 * 模式
 */
class FragmentSteamOvenMode : ATFragment() {

    private var timeGear = 0
    private var tempGear = 0
    private var mode: String? = null
    private var reported = false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_steam_oven_mode, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        val bundle = arguments
        if (bundle != null && !reported) {
            timeGear = bundle.getInt("time")
            tempGear = bundle.getInt("temp")
            mode = bundle.getString("mode")
        }
        val root = view ?: return
        root.findViewById<View>(R.id.tv_time_reduce).setOnClickListener { send("work_time_gear", timeGear - 1, TIME_GEARS) }
        root.findViewById<View>(R.id.tv_time_add).setOnClickListener { send("work_time_gear", timeGear + 1, TIME_GEARS) }
        root.findViewById<View>(R.id.tv_temp_reduce).setOnClickListener { send("work_temp_gear", tempGear - 1, TEMP_GEARS) }
        root.findViewById<View>(R.id.tv_temp_add).setOnClickListener { send("work_temp_gear", tempGear + 1, TEMP_GEARS) }
        showParams()
    }

    /**
     * Safe before the view exists: the values are kept and drawn once it is created.
     */
    fun setParams(time: Int, temp: Int, mode: String?) {
        timeGear = time
        tempGear = temp
        this.mode = mode
        reported = true
        showParams()
    }

    private fun showParams() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_mode_name).text = modeName(resources.getStringArray(R.array.steam_oven_type), mode)
        // 0 means the oven has not reported a gear yet.
        root.findViewById<TextView>(R.id.tv_time_gear).text = if (timeGear > 0) timeGear.toString() else "--"
        root.findViewById<TextView>(R.id.tv_temp_gear).text = if (tempGear > 0) tempGear.toString() else "--"
    }

    /**
     * Gears run from 1 to the oven's limit; a press past either end sends nothing.
     */
    private fun send(action: String, gear: Int, max: Int) {
        if (gear < 1 || gear > max) return
        (activity as? ControlSteamOvenActivity)?.controllDevices(action, gear)
    }

    companion object {
        private const val TIME_GEARS = 36
        private const val TEMP_GEARS = 22

        /**
         * Modes in the order of R.array.steam_oven_type, as in ControlSteamOvenActivity.
         */
        private val MODES = listOf("mode_steam", "mode_steam_height", "mode_roast_low", "mode_roast_middle",
            "mode_roast_height", "mode_thaw", "mode_noodles", "mode_ferment", "mode_menu", "mode_clean")

        fun modeName(names: Array<String>, mode: String?): String {
            val index = if (mode == null) -1 else MODES.indexOf(mode)
            return if (index in names.indices) names[index] else ""
        }
    }
}
