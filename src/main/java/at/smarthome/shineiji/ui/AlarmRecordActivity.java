/*
 * Lists alarm log records fetched page by page from the Zigbee coordinator. The list can be
 * filtered by the roomName and deviceName extras, and can show another account named by the
 * fromUserName extra. loadingData requests DATACOUNT records starting at startOffset and blocks
 * further requests. onDataCallback reopens requests on any alarm_logs_info reply, merges a
 * successful page into the list and advances the offset. Scrolling to the bottom while idle asks
 * for the next page. Tapping a record that has a picture opens AlarmRecordImageActivity with its
 * log id. When another account was targeted, the previous socket target is restored in onDestroy.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.AlaramBeanList;
import at.smarthome.shineiji.bean.NewAlaramBean;
import at.smarthome.shineiji.utils.AlarmRecordTimeComparator;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class AlarmRecordActivity extends ATActivityBase implements View.OnClickListener {

    private Context mContext;
    private ListView allarmRecordLv;
    private AlarmRecordAdapter alarmRecordAdapter;
    private Dialog dialog;
    private Dialog delDialog;


    /**
     * Value of have_pic that marks a record with an image; the item click listener compares
     * against it.
     */
    private final int HAVEPIC = 1;
    private final int DONTHAVEPIC = 0;

    private List<NewAlaramBean> list = new ArrayList<>();

    private String preAccount, preType;
    /**
     * Drops repeated records when pages are merged; what counts as a repeat is whatever
     * NewAlaramBean's equals and hashCode define.
     */
    private HashSet h = new HashSet();

    /**
     * Page size sent with each request, and the step by which startOffset advances.
     */
    private final int DATACOUNT = 15;

    /**
     * Offset of the next page. It advances only after a non-empty page arrives, so an empty or
     * failed reply lets the same page be requested again.
     */
    private int startOffset = 0;
    private AlarmRecordTimeComparator comparator = new AlarmRecordTimeComparator();

    private String fromUserName = "";
    /**
     * Blocks overlapping page requests: it is false from the moment a request is sent until an
     * alarm_logs_info reply arrives.
     */
    private boolean isCanGetData = true;
    private String roomName = "", deviceName = "";
    /**
     * Record chosen for the confirm and delete dialogs; -1 means none.
     */
    private int myPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_record);
        initView();
        // Intent extras are read before loadingData, so the first request already carries the room
        // and device filter.
        getIntentData();
        initData();
        initEvent();
        loadingData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIntentData();
        // A new intent restarts paging from offset 0 with the new filter. The adapter is notified
        // so the old rows disappear before the reply arrives.
        list.clear();
        if (alarmRecordAdapter != null) {
            alarmRecordAdapter.notifyDataSetChanged();
        }
        startOffset = 0;
        loadingData();
    }

    private void getIntentData() {
        deviceName = getIntent().getStringExtra("deviceName");
        roomName = getIntent().getStringExtra("roomName");
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("alarm_logs_info".equals(base.getMsg_type())) {
                isCanGetData = true;
            }
            if ("success".equals(base.getResult()) && "alarm_logs_info".equals(base.getMsg_type())) {
                // Pages are accepted only when from_account matches this user's account; other
                // replies are ignored.
                if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserAccount().equals(jsonObject.getString("from_account"))) {
                    AlaramBeanList abl = gson.fromJson(jsonObject.toString(), AlaramBeanList.class);
                    if (abl != null && abl.getLogs() != null && abl.getLogs().size() > 0) {
                        startOffset += DATACOUNT;
                        list.addAll(abl.getLogs());
                        // Merging through the HashSet removes repeats but loses order, so the list
                        // is sorted again afterwards. Example: with 15 records shown and a new
                        // page of 15 of which 3 repeat, 27 records remain and startOffset becomes
                        // 30.
                        h.clear();
                        h.addAll(list);
                        list.clear();
                        list.addAll(h);
                        Collections.sort(list, comparator);
                        alarmRecordAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    //加载数据
    private void loadingData() {
        // When the fromUserName extra is present, the socket target is switched to that account
        // before the request. Its type is taken from a matching device friend, or left as a single
        // space if none matches. If several friends match, the last one wins.
        if (getIntent().hasExtra("fromUserName")) {
            fromUserName = getIntent().getStringExtra("fromUserName");
            String type = " ";
            List<FriendInfo> friendInfoList = BaseApplication.getInstance().getDevicesFriend();
            if (friendInfoList != null && friendInfoList.size() > 0) {
                for (FriendInfo friendInfo : friendInfoList) {
                    if (friendInfo.friend.equals(fromUserName)) {
                        type = friendInfo.type;
                    }
                }
            }
            // 只保存第一次切换前的目标账号，以便退出时恢复
            if (preAccount == null) {
                preAccount = SocketServer.getTargetAccount();
                preType = SocketServer.getTargetType();
            }
            SocketServer.setTargetAccount(fromUserName);
            SocketServer.setTargetType(type);
        }

        // Cleared before sending, so the scroll listener cannot fire a second request for the same
        // offset.
        isCanGetData = false;
        // A filtered request needs both the room name and the device name; if either is missing,
        // all records are requested.
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(deviceName)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().loadingAlarmData(startOffset, DATACOUNT, deviceName, roomName));
        } else {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().loadingAlarmData(startOffset, DATACOUNT));
        }
    }

    private void initConfirmDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.call_dialog_layout, null, false);
        TextView tvCall = (TextView) view.findViewById(R.id.bt_call);
        tvCall.setOnClickListener(this);
        tvCall.setText(getString(R.string.check_more));
        TextView tvDel = (TextView) view.findViewById(R.id.bt_delete);
        tvDel.setOnClickListener(this);
        dialog.setContentView(view);
    }

    private void checkMore() {
        Intent intent = new Intent(mContext, AlarmRecordImageActivity.class);
        intent.putExtra("alarm_id", list.get(myPosition).getLog_id());
        mContext.startActivity(intent);
    }

    private void initData() {

        alarmRecordAdapter = new AlarmRecordAdapter();
        allarmRecordLv.setAdapter(alarmRecordAdapter);
        allarmRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records with a picture open the image view; the others show a toast
                // instead.
                if (list.get(position).getHave_pic() == HAVEPIC) {
                    Intent intent = new Intent(mContext, AlarmRecordImageActivity.class);
                    intent.putExtra("alarm_id", list.get(position).getLog_id());
                    mContext.startActivity(intent);
                } else {
                    showToast(getString(R.string.text_no_image_alarm_record));
                }

            }
        });
        // When scrolling stops with the last row visible and no request pending, the next page is
        // loaded. getLastVisiblePosition equals getCount() - 1 only when the final row is on
        // screen.
        allarmRecordLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (isCanGetData && view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        loadingData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the target only if one was saved. preAccount is set only on the first switch,
        // so after several new intents the original account is still the one restored.
        if (!TextUtils.isEmpty(preAccount) && !TextUtils.isEmpty(preType)) {
            SocketServer.setTargetType(preType);
            SocketServer.setTargetAccount(preAccount);
        }

    }

    private void initEvent() {

    }

    private void initView() {
        mContext = this;
        allarmRecordLv = (ListView) findViewById(R.id.lv_alarm_record);
        initDelDialog();
    }

    private void initDelDialog() {
        // Both buttons of the delete confirm dialog route to onClick, where cancel clears
        // myPosition.
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            myPosition = -1;
            delDialog.dismiss();
        } else if (id == R.id.dialog_sure) {
            if (myPosition != -1) {
                delAlarmData();
            }
            delDialog.dismiss();
        } else if (id == R.id.bt_call) {
            checkMore();
            dialog.dismiss();
        } else if (id == R.id.bt_delete) {
            dialog.dismiss();
            delDialog.show();
        }
    }

    private void delAlarmData() {
    }

    class AlarmRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts straight from the activity's list, so the adapter reflects changes only after
            // notifyDataSetChanged.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_record, parent, false);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_alarm_from);
                holder.devNameTv = (TextView) convertView.findViewById(R.id.tv_name_device);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time_alarm);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(list.get(position).getDev_name());
            holder.devNameTv.setText(list.get(position).getRoom_name());
            // alarm_start_time is multiplied by 1000L as a long, turning seconds into milliseconds
            // without int overflow (2,000,000,000 times 1000 exceeds the int range).
            // DateUtils.splitTime() is added before formatting with the localized morning, noon
            // and weekday strings.
            String formatterTimeStr = (DateUtils.generateTimeStr((list.get(position).getAlarm_start_time() * 1000L) + DateUtils.splitTime(), mContext.getResources().getString(R.string.text_morn), mContext.getResources().getString(R.string.text_noon)
                    , mContext.getResources().getString(R.string.text_mon), mContext.getResources().getString(R.string.text_tue), mContext.getResources().getString(R.string.text_wed), mContext.getResources().getString(R.string.text_thirs)
                    , mContext.getResources().getString(R.string.text_fri), mContext.getResources().getString(R.string.text_sat), mContext.getResources().getString(R.string.text_sun)));
            holder.timeTv.setText("" + formatterTimeStr);

            return convertView;
        }


        /**
         * Caches the row's three TextViews so that recycled views skip findViewById.
         */
        class ViewHolder {
            TextView nameTv, timeTv, devNameTv;

        }
    }


}
