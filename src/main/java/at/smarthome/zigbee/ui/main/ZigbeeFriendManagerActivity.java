/*
 * Lists the accounts that share the current smart-home device and lets the user delete one. The
 * first onCreate and every pull-to-refresh send a friend_manager query. The reply, in any of three
 * shapes, rebuilds acounts with the user's own account moved to the top. Tapping an item stores
 * its position in delPosition and opens a confirm dialog; confirming sends a delete for that
 * account, and the delete reply removes that account from the list. Each refresh also posts
 * a 10-second timer that stops a spinner which got no reply.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.FriendManagerRecyAdapter;
import at.smarthome.zigbee.bean.DeviceFriends;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZigbeeFriendManagerActivity extends ATActivityBase implements ListViewItemClickHelp, SwipeRefreshLayout.OnRefreshListener {

    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private FriendManagerRecyAdapter friendAdaper;
    private List<DeviceFriends> acounts = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;
    private DelConfirmDialog delConfirmDialog;
    /**
     * Position of the item last tapped. onClick sets it before the confirm dialog opens, and the
     * confirm handler reads it.
     */
    private int delPosition = -1;
    private String delAccount;
    private Runnable timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_friend_manager);
        initView();
        initDialog();
        // onRefresh sends the first query and starts the timeout timer. The spinner is switched on
        // through post, so it runs after onCreate has returned.
        onRefresh();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void getData() {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerQuery());
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        rcView = findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));
        friendAdaper = new FriendManagerRecyAdapter(this, this, acounts);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);
    }

    private void initDialog() {
        // The dialog is created only once. The listener is set on each call, and it always reads
        // the current delPosition when confirmed.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                String account = acounts.get(delPosition).getAccount();
                delAccount = account;
                // An empty account sends nothing, but the dialog is dismissed either way.
                if (!TextUtils.isEmpty(account)) {
                    showLoadingDialog(R.string.please_wait);
                    delUser(account);
                }
                delConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase bb = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("friend_manager".equals(bb.getMsg_type())) {
                if ("query".equals(bb.getCommand())) {
                    JSONArray array = null;
                    // Defaults to true. The two gateway shapes therefore mark every other account
                    // true, and the server shape uses is_admin only when that field is present.
                    boolean is_admin = true;
                    // Three reply shapes are accepted, each naming the account field differently:
                    // list with account, usr with friend, and data with friend_account. Each
                    // clears the list first, then appends other accounts and inserts the user's
                    // own at index 0. For example, [a, me, b] becomes [me, a, b], and the own
                    // entry always gets false.
                    if (jsonObject.has("list")) {// 网关操作查询
                        array = jsonObject.getJSONArray("list");
                        acounts.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getJSONObject(i).getString("account");
                            if (!str.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(str, true));
                            } else {
                                acounts.add(0, new DeviceFriends(str, false));
                            }
                        }
                    } else if (jsonObject.has("usr")){ // 网关通知
                        array = jsonObject.getJSONArray("usr");
                        acounts.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getJSONObject(i).getString("friend");
                            if (!str.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(str, true));
                            } else {
                                acounts.add(0, new DeviceFriends(str, false));
                            }
                        }
                    } else if ( jsonObject.has("data") ) { // 服务器 查询
                        array = jsonObject.getJSONArray("data");
                        if (jsonObject.has("is_admin")) {
                            is_admin = jsonObject.getBoolean("is_admin");
                        }
                        acounts.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getJSONObject(i).getString("friend_account");
                            if (!str.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(str, is_admin));
                            } else {
                                acounts.add(0, new DeviceFriends(str, false));
                            }
                        }
                    }
                    // Reached for any query reply, even one with none of the three keys. The
                    // spinner always stops, so the pending 10-second timer then does nothing.
                    friendAdaper.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("delete".equals(bb.getCommand())) {
                    if ("success".equals(bb.getResult())) {
                        dismissDialogId(R.string.success);
                        // Removes the entry whose account was confirmed for deletion.
                        for (int i = 0; i < acounts.size(); i++) {
                            if (TextUtils.equals(acounts.get(i).getAccount(), delAccount)) {
                                acounts.remove(i);
                                break;
                            }
                        }
                        friendAdaper.notifyDataSetChanged();
                    } else if ("permissions_error".equals(bb.getResult())) {
                        dismissDialogId(R.string.permissions_error);
                    } else {
                        dismissDialogId(R.string.faild);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delUser(String account) {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerDelete(account));
    }

    @Override
    public void onClick(View parent, int position, int id) {
        delPosition = position;
        delConfirmDialog.show();
    }

    @Override
    public void onRefresh() {
        getData();
        //处理下拉刷新超时问题
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Only a spinner still running after 10000 ms, meaning no query reply has arrived,
                // produces the timeout toast.
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        handler.postDelayed(timeoutTask, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all pending timeout runnables so that none of them touches the views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
