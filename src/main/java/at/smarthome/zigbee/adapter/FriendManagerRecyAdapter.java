/*
 * Lists the accounts in a RecyclerView, one a row, with a delete button only where the account may
 * be deleted. The adapter removes nothing itself: a tap on the button calls callBack with the
 * row's position and the button's id, and the caller works with the same list object it passed in.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.DeviceFriends;

import java.util.List;

/**
 * The accounts sharing the coordinator. Accounts that may be removed have a delete button,
 * reported with the row's position and the button's id.
 */
public class FriendManagerRecyAdapter extends RecyclerView.Adapter<FriendManagerRecyAdapter.ViewHolder> {
    private final Context context;
    private final ListViewItemClickHelp callBack;
    private final List<DeviceFriends> list;

    public FriendManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<DeviceFriends> list) {
        this.context = context;
        this.callBack = callBack;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DeviceFriends friend = list.get(position);
        holder.tvAccount.setText(friend.getAccount());
        // GONE removes the button and its space; it is set on every bind because a recycled row
        // may come from a deletable account.
        holder.tvDelete.setVisibility(friend.isCanDelete() ? View.VISIBLE : View.GONE);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No view is passed; the receiver tells buttons apart by the id.
                callBack.onClick(null, position, v.getId());
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAccount, tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvAccount = (TextView) itemView.findViewById(R.id.tv_friend_account);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_friend_delete);
        }
    }
}
