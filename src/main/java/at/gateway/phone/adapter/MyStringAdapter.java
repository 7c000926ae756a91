/*
 * Shows a list of strings in a RecyclerView, one text row each. It holds the caller's own list
 * rather than a copy, so after changing that list the caller must notify the adapter itself. A
 * click passes the row's current string and position to the listener.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * A plain list of strings; a click hands the string and its position to the listener.
 */
public class MyStringAdapter extends RecyclerView.Adapter<MyStringAdapter.ViewHolder> {
    private List<String> list;
    private Context context;
    private OnRecyclerViewItemClickListener<String> listener;

    public MyStringAdapter(List<String> list, Context context) {
        // The list object is kept by reference; if the caller adds or removes items without
        // notifying, the shown rows and getItemCount drift apart.
        this.list = list;
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_string, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvText.setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is used, not the bound one, so a row that moved
                // reports its new index; a holder with NO_POSITION sends nothing.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, list.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of a crash.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        ViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
