/*
 * Binds a list of RemoteAccessBean entries to RecyclerView rows, each showing an intercom device's
 * icon and its numbered name, plus open-door and monitor controls. A row whose type is "door" is
 * labelled as a door device, and any other type as a wall device. A door device whose sip prefix
 * matches the prefix of the current target account gets the bieshumenkouji icon and the
 * bieshu_door_machine name instead. The type string given to the constructor picks the row layout:
 * "usertype" shows the monitor panel with separate monitor and open buttons, and anything else
 * hides the panel and makes the whole row open the door. Clicks go to the monitor listener set
 * here or to the inherited lis item listener, and each is skipped while it is null.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;

import java.util.List;

public class RemoteAccessAdapter extends MyBaseAdapter<RemoteAccessBean, RemoteAccessAdapter.ViewHolder>{

    /**
     * Fixed at construction, and the same for every row; only the exact value "usertype" turns on
     * the monitor panel in onBindViewHolder.
     */
    private String type;

    public RemoteAccessAdapter(List<RemoteAccessBean> list, Context context, String type) {
        super(list, context);
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.remote_access_layout_item, parent, false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final RemoteAccessBean rab = list.get(position);
        // Read again on every bind, so a change of target account shows up the next time a row is
        // rebound.
        String targetAccout = SocketServer.getTargetAccount();
        if("door".equals(rab.getType())){
            int imgRes = R.drawable.danyuanmenkouji;
            int nameRes = R.string.door_machine;
            if(!TextUtils.isEmpty(targetAccout) && !TextUtils.isEmpty(rab.getSip())){
                // Compares the text before the last 'n' in each string. Example: target "ab12n3"
                // and sip "ab12n7" share the prefix "ab12", so the alternate icon is used. An
                // index of 0 or -1 (the 'n' comes first, or there is none) skips the match, and
                // the default door icon stays.
                int gn_index = targetAccout.lastIndexOf('n');
                int dn_index = rab.getSip().lastIndexOf('n');
                if(gn_index > 0 && dn_index > 0 && targetAccout.substring(0,gn_index).equals(rab.getSip().substring(0,dn_index))){
                    imgRes = R.drawable.bieshumenkouji;
                    nameRes = R.string.bieshu_door_machine;
                }
            }
            holder.imgLogo.setImageResource(imgRes);
            // The hao2 string is used as a format pattern filled with getDiffrent(), and the
            // result is appended after the device name.
            holder.tvName.setText(context.getString(nameRes) + String.format(context.getString(R.string.hao2),rab.getDiffrent()));
        }else{
            holder.imgLogo.setImageResource(R.drawable.weiqiangji);
            holder.tvName.setText(context.getString(R.string.wall_machine) +String.format(context.getString(R.string.hao2), rab.getDiffrent()));
        }
        if("usertype".equals(type)){
            holder.linearMonitor.setVisibility(View.VISIBLE);
            holder.tvMonitor.setOnClickListener(new View.OnClickListener() { //点击监测
                @Override
                public void onClick(View v) {
                    if(onMonitorClickListener != null) {
                        onMonitorClickListener.onClick(v, rab);
                    }
                }
            });
            holder.tvOpen.setOnClickListener(new View.OnClickListener() { //点击开门
                @Override
                public void onClick(View v) {
                    if(lis != null) {
                        lis.onItemClick(v, rab, position);
                    }
                }
            });
        }else{
            // Removes any maximum width on the name, because in this mode the monitor panel is
            // gone and the name can use the space.
            holder.tvName.setMaxWidth(Integer.MAX_VALUE);
            holder.linearMonitor.setVisibility(View.GONE);
            // In this mode the whole row opens the door, so there is no separate open button.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //点击开门
                    if(lis != null) {
                        lis.onItemClick(v, rab, position);
                    }
                }
            });
        }
    }

    /**
     * Optional. While it is null, the monitor button does nothing.
     */
    private OnMonitorClickListener onMonitorClickListener;

    public void setOnMonitorClickListener(OnMonitorClickListener onMonitorClickListener) {
        this.onMonitorClickListener = onMonitorClickListener;
    }

    /**
     * Views are looked up once for each inflated row. tvOpen and tvMonitor hold ImageViews.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgLogo;
        private View root;
        private TextView tvName;
        private View linearMonitor;
        private ImageView  tvOpen,tvMonitor;
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            linearMonitor = itemView.findViewById(R.id.ll_monitor);
            tvOpen= (ImageView) itemView.findViewById(R.id.iv_opendoor);
            tvMonitor = (ImageView) itemView.findViewById(R.id.iv_monitor);
        }
    }

    /**
     * Receives the tapped row's bean when that row's monitor button is pressed.
     */
    public interface OnMonitorClickListener {
        void onClick(View view, RemoteAccessBean rab);
    }
}
