/*
 * The steam oven's recipe panel. While the oven is idle it lists the recipes with the current one
 * marked, and a tap sends "mode_menu" with the recipe number through the host's controllDevices.
 * While the oven runs it shows what is cooking instead, with the time left, and offers no choice.
 * The starting values come from the "state" and "isStart" arguments; the host pushes later reports
 * through the two setParams overloads.
 */
package at.smarthome.infraredcontrol.ui.main.controlui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import at.smarthome.base.bean.SuperState
import at.smarthome.base.inter.OnRecyclerViewItemClickListener
import at.smarthome.base.ui.ATFragment
import at.smarthome.infraredcontrol.R
import at.smarthome.infraredcontrol.adapter.SteamOvenAdapter
import at.smarthome.infraredcontrol.bean.SteamOvenBean

/**
 * 菜谱
 */
class FragmentSteamOvenMenu : ATFragment() {

    private var isStart = false
    private var state: SuperState? = null
    private var menu: String? = null
    private var paramsSet = false
    private val list = ArrayList<SteamOvenBean>()
    private var adapter: SteamOvenAdapter? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_steam_oven_menu, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        val bundle = arguments
        if (bundle != null && !paramsSet) {
            paramsSet = true
            isStart = bundle.getBoolean("isStart")
            state = bundle.getParcelable("state")
            menu = state?.menu
        }
        val rv = view?.findViewById<RecyclerView>(R.id.rv_menu) ?: return
        adapter = SteamOvenAdapter(list, context)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter!!.setOnRecyclerViewItemClickListener(object : OnRecyclerViewItemClickListener<SteamOvenBean> {
            override fun onItemClick(view: View?, t: SteamOvenBean, position: Int) {
                // Recipes are numbered from 1.
                (activity as? ControlSteamOvenActivity)?.controllDevices("mode_menu", position + 1)
            }
        })
        show()
    }

    /**
     * The oven is running: shows the whole state. Safe before the view exists.
     */
    fun setParams(state: SuperState?) {
        isStart = true
        paramsSet = true
        this.state = state
        this.menu = state?.menu
        show()
    }

    /**
     * The oven is idle: marks the current recipe in the list. Safe before the view exists.
     */
    fun setParams(menu: String?) {
        isStart = false
        paramsSet = true
        this.menu = menu
        show()
    }

    private fun show() {
        val root = view ?: return
        val tvState = root.findViewById<TextView>(R.id.tv_menu_state)
        val rv = root.findViewById<View>(R.id.rv_menu)
        if (isStart) {
            root.findViewById<TextView>(R.id.tv_menu_title).text = getString(R.string.steam_oven_running)
            tvState.visibility = View.VISIBLE
            rv.visibility = View.GONE
            tvState.text = runningText(state)
        } else {
            root.findViewById<TextView>(R.id.tv_menu_title).text = getString(R.string.steam_oven_menu_title)
            tvState.visibility = View.GONE
            rv.visibility = View.VISIBLE
            list.clear()
            for (i in 1..MENUS) {
                list.add(SteamOvenBean(getString(R.string.steam_oven_menu_item, i.toString()), menu == i.toString()))
            }
            adapter?.refreshAllData(list)
        }
    }

    /**
     * What is cooking (the recipe, or the mode with its gears) and the time left.
     */
    private fun runningText(state: SuperState?): String {
        if (state == null) return ""
        val lines = ArrayList<String>()
        if ("mode_menu" == state.mode && !state.menu.isNullOrEmpty()) {
            lines.add(getString(R.string.steam_oven_menu_item, state.menu))
        } else {
            lines.add(FragmentSteamOvenMode.modeName(resources.getStringArray(R.array.steam_oven_type), state.mode))
            lines.add(getString(R.string.steam_oven_gears, state.work_time_gear, state.work_temp_gear))
        }
        lines.add(getString(R.string.steam_oven_remaining, state.work_time / 60, state.work_time % 60))
        return lines.joinToString("\n")
    }

    companion object {
        /**
         * The oven's recipes are numbered 1 to 8.
         */
        private const val MENUS = 8
    }
}
