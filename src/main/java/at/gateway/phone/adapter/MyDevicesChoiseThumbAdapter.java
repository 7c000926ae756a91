/*
 * Shows a horizontal strip of device thumbnails from a private copy of the list, using the pager
 * adapter's pictures. choisePosition sets which thumbnail is drawn opaque. A click only reports
 * the device and its position to the listener. It does not move the highlight: the caller must
 * call choisePosition, for example when the pager page changes.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of device thumbnails; the chosen one is drawn opaque, the others faded.
 */
public class MyDevicesChoiseThumbAdapter extends RecyclerView.Adapter<MyDevicesChoiseThumbAdapter.ViewHolder> {
    private Context context;
    /**
     * A copy, like the pager adapter's: refreshAllData hands changes over on the UI thread.
     */
    private List<FriendInfo> list = new ArrayList<>();
    /**
     * Index into the list, starting at 0. It is not checked against the size, so a value outside
     * 0..size-1 leaves every thumbnail faded.
     */
    private int choisePosition = 0;
    private OnRecyclerViewItemClickListener<FriendInfo> listener;

    public MyDevicesChoiseThumbAdapter(List<FriendInfo> list, Context context) {
        this.context = context;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<FriendInfo> listener) {
        this.listener = listener;
    }

    /**
     * The highlighted index is kept as it is; if the new list is shorter, the caller has to move
     * it.
     */
    public void refreshAllData(List<FriendInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void choisePosition(int position) {
        choisePosition = position;
        // A full rebind is used so that both the old and the new highlighted holders are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_devices_choise_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FriendInfo f = list.get(position);
        holder.ivThumb.setImageResource(MyDeivcesChoisePagerAdapter.getDevicePicture(f.getType()));
        // Both alpha values are set each time because holders are reused. For example, with
        // choisePosition 2, item 2 is drawn at 1f and items 0, 1 and 3 at 0.4f.
        holder.ivThumb.setAlpha(position == choisePosition ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the bound position can be out of
                // date after changes. NO_POSITION (a holder being removed or not yet laid out)
                // sends no click.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, list.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        }
    }
}
