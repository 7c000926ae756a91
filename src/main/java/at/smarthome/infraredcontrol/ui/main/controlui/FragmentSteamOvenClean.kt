/*
 * Shows whether the steam oven's disinfection is running, as one of two text labels. The starting
 * state comes from the "isStart" argument when the view is created, and the host later pushes
 * changes through setParams.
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
 * 消毒
 */
class FragmentSteamOvenClean : ATFragment() {

    /**
     * Last state shown; read from arguments and overwritten by setParams.
     */
    private var isStart =false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_steam_oven_clean, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        val bundle = arguments
        // Without arguments the label keeps its layout text; a missing key reads as false and
        // shows the not-cleaning text.
        if (bundle != null) {
            isStart = bundle.getBoolean("isStart")
            if(isStart){
                view.findViewById<TextView>(R.id.tv_clean).text = resources.getString(R.string.steam_oven_cleaning)
            }else{
                view.findViewById<TextView>(R.id.tv_clean).text = resources.getString(R.string.steam_oven_no_clean)
            }
        }
    }

    fun setParams(isStart: Boolean){
        // The state and label change only when the label is found in the current view; otherwise
        // isStart keeps its old value.
        if(view?.findViewById<TextView>(R.id.tv_clean)!=null){
            this.isStart = isStart
            if(isStart){
                view.findViewById<TextView>(R.id.tv_clean).text = resources.getString(R.string.steam_oven_cleaning)
            }else{
                view.findViewById<TextView>(R.id.tv_clean).text = resources.getString(R.string.steam_oven_no_clean)
            }
        }
    }
}
