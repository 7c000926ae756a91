package at.smarthome.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * RecyclerView adapter over a list; subclasses bind the rows and report clicks through lis.
 */
public abstract class MyBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> list;
    protected Context context;
    protected OnRecyclerViewItemClickListener<T> lis;

    public MyBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<T> lis) {
        this.lis = lis;
    }

    /**
     * Shows the given list from now on.
     */
    public void refreshAllData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
