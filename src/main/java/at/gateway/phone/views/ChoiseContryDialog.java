/*
 * Shows a list of strings in a dialog's RecyclerView and passes item clicks to the caller's
 * listener through MyStringAdapter.
 */
package at.gateway.phone.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.phone.adapter.MyStringAdapter;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChoiseContryDialog extends Dialog {
    /**
     * Holds its own list, so later adds or removes on the caller's list do not reach the adapter;
     * a null list leaves it empty.
     */
    private List<String> listStr=new ArrayList<>();
    private MyStringAdapter adapter;
    private RecyclerView rcView;
    private OnRecyclerViewItemClickListener<String> lis;
    public ChoiseContryDialog(Context context, List<String> list, OnRecyclerViewItemClickListener<String> lis) {
        super(context, R.style.wifiDialog);
        if (null!=list) {
            this.listStr.addAll(list);
        }
        this.lis=lis;
        initDialog(context);
    }

    private void initDialog(Context context) {
        // The content view must be set before findViewById, or the RecyclerView lookup returns
        // null.
        setContentView(R.layout.just_dialog_recyleview);
        adapter = new MyStringAdapter(listStr,context);
        adapter.setOnRecyclerViewItemClickListener(lis);
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(context));
    }
}
