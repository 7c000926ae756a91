/*
 * Binds SteamOvenBean entries to rows showing each label, with selected entries in white text on a
 * coloured background and the rest in dark text on a transparent one. A click goes to the listener
 * with the bean and its current position. The adapter never changes a selection itself; the caller
 * updates the beans and calls refreshAllData to move the highlight.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.SteamOvenBean;

import java.util.List;

/**
 * A list of steam oven entries; the selected one is highlighted. A click hands the entry and its
 * position to the listener.
 */
public class SteamOvenAdapter extends RecyclerView.Adapter<SteamOvenAdapter.ViewHolder> {
    private List<SteamOvenBean> list;
    private Context context;
    private OnRecyclerViewItemClickListener<SteamOvenBean> listener;

    public SteamOvenAdapter(List<SteamOvenBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<SteamOvenBean> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; the caller may pass the very list the
     * adapter already holds after changing it in place.
     */
    public void refreshAllData(List<SteamOvenBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_steam_oven, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SteamOvenBean bean = list.get(position);
        holder.tvName.setText(bean.getData());
        // Both colours are set on every bind because a recycled row would otherwise keep the
        // colours of the entry it showed before.
        holder.tvName.setTextColor(bean.isSelect() ? Color.WHITE : Color.parseColor("#FF333333"));
        holder.itemView.setBackgroundColor(bean.isSelect() ? Color.parseColor("#FF11D9E5") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so a row that moved
                // reports its current index; NO_POSITION during layout changes sends nothing.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, list.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
