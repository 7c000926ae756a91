/*
 * Lists environment linkages in a RecyclerView, each with its name and a check box ticked when its
 * state is 1. Tapping the box does not change the shown state; it sends an enable or disable
 * request to the Zigbee coordinator, and the box changes only after refreshAllData delivers a list
 * with the new state. A tap on the row goes to the optional item listener.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MyCombName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The environment linkages: name and an on/off box. Tapping the box asks the coordinator to
 * enable or disable the linkage; the box shows the new state once the reply has set it.
 */
public class EnvironmentLinkageAdapter extends RecyclerView.Adapter<EnvironmentLinkageAdapter.ViewHolder> {
    private final Context context;
    /**
     * The adapter keeps its own copy of the items, so later changes to the caller's list are not
     * seen until refreshAllData.
     */
    private final List<MyCombName> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener<MyCombName> lis;

    public EnvironmentLinkageAdapter(ArrayList<MyCombName> list, Context context) {
        this.context = context;
        this.list.addAll(list);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<MyCombName> lis) {
        this.lis = lis;
    }

    public void refreshAllData(List<MyCombName> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_environment_linkage, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MyCombName combName = list.get(position);
        holder.tvName.setText(combName.getControl_name());
        holder.cbState.setChecked(combName.getState() == 1);
        holder.cbState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the toggle the CheckBox made on its own, so the box keeps showing the
                // last known state.
                holder.cbState.setChecked(combName.getState() == 1);
                // The command is the opposite of the held state: state 1 sends "disable", any
                // other state sends "enable".
                sendState(combName.getControl_name(), combName.getState() == 1 ? "disable" : "enable");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.onItemClick(v, combName, position);
                }
            }
        });
    }

    /**
     * Builds e.g.
     * {"msg_type":"environment_control_manager","command":"enable","control_name":"Hall"} and
     * hands it to DataSendToServer; if building the JSON fails, the error is only printed and
     * nothing is sent.
     */
    private void sendState(String controlName, String command) {
        try {
            JSONObject json = new JSONObject();
            json.put("msg_type", "environment_control_manager");
            json.put("command", command);
            json.put("control_name", controlName);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cbState;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_linkage_name);
            cbState = (CheckBox) itemView.findViewById(R.id.cb_linkage_state);
        }
    }
}
