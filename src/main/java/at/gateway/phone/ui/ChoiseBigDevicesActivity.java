/*
 * Home screen that lists the user's bound devices in a swipeable pager, with a row of dots or a
 * thumbnail strip beneath it, and opens each device's own screen. On creation it refreshes SIP
 * registration, starts the background services, asks the server for all devices and for pending
 * requests, and jumps straight to the stored current device if there is one. Server replies reach
 * onDataCallback and are handled one at a time on a single worker thread. Every view change is
 * posted to the UI thread, so getMyDevices and updateAll must be called in that order. The shared
 * list feeds both adapters, and a someone_login message ends the session and returns to the login
 * screen.
 */
package at.gateway.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.adapter.MyDeivcesChoisePagerAdapter;
import at.gateway.phone.adapter.MyDevicesChoiseThumbAdapter;
import at.gateway.phone.bean.MyDevicesList;
import at.gateway.phone.inter.ViewPagerClickListener;
import at.gateway.phone.utils.Constant;
import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.JsonCommand;
import at.gateway.phone.views.BindDialog;
import at.gateway.phone.views.CustomViewPager;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.ATHelp;
import at.smarthome.AT_GetLanguage;
import at.smarthome.HttpUrlUtil;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.ui.WebViewActivity;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.InfraredControlInterfaceUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;
import at.smarthome.base.utils.ZigbeeInterfaceUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Handles its own view clicks and thumbnail-strip item clicks, and receives the bind dialog's
 * confirm and cancel callbacks.
 */
public class ChoiseBigDevicesActivity extends ATActivityBase implements View.OnClickListener, OnRecyclerViewItemClickListener<FriendInfo>, MyDialogClickListener {

    private DrawerLayout dlMenu;
    private CustomViewPager viewPager;
    private MyTitleBar titleBar;
    private LinearLayout llMenu;
    private LinearLayout llIndicator;
    private RecyclerView rcThumb;

    /**
     * The pager adapter and the thumbnail adapter are both built over the same list instance in
     * init, so refilling list changes what both show once they are refreshed.
     */
    private MyDeivcesChoisePagerAdapter adapter;
    private MyDevicesChoiseThumbAdapter thumbAdpater;
    /**
     * Copy-on-write lists let list be cleared and refilled while the UI thread iterates it in
     * updateAll, without a ConcurrentModificationException.
     */
    private List<FriendInfo> list = new CopyOnWriteArrayList<>();
    /**
     * Dot views in the same order as list, rebuilt by getPoint and resized in place by
     * updatePoint; index i here stands for list entry i.
     */
    private List<View> listPoint = new CopyOnWriteArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread; it carries only the timer that hides the thumbnail strip.
     */
    private Handler handler = new Handler();
    /**
     * Index of the selected pager page, kept so the dots and name can be redrawn for the same page
     * after the list is refreshed.
     */
    private int lastPosition = 0;
    private TextView tvName;
    private RelativeLayout rlUser;
    /**
     * Request code for the add-device and find-device screens; onActivityResult reloads the list
     * for this code whatever the result code is.
     */
    public final static int REQUESTCHANGEDEVICE = 20;
    /**
     * Built on first use by dealUnhandleFriend and set back to null by dissmissBindDialog, so a
     * later request builds a new dialog.
     */
    BindDialog bindDialog;
    /**
     * One worker thread, so server messages are handled strictly in arrival order and never two at
     * once.
     */
    private ExecutorService singExecutorService = Executors.newSingleThreadExecutor();
    //是否第一次进入页面拿设备信息
    private boolean isFistGetData = true;
    /**
     * Written on the worker thread in the del_friend branch and read later by the toast runnable
     * on the UI thread.
     */
    private String deletefriendName = "";

    private TextView tvUserName, btHelp, btAbout, btDevice;
    private RelativeLayout rlUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getAllFriend sends both requests at once; their replies arrive later through
        // onDataCallback.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choise_devices_drawerlayout);
        findView();
        getAllFriend();

        // Refreshes the registration of both SIP stacks each time this screen is created.
        atsipstack.ReflashRegister();
        atsipstack2.ReflashRegister();

        // someOneLogin sets this flag on the way out; when it is found here, the flag is cleared
        // and registration under the current account is redone on a separate thread.
        if (Constant.logingOutFlag) {
            Constant.logingOutFlag = false;
            new StartRegisterPhone().start();
        }

        // From Android O onwards a service started from the background must use
        // startForegroundService, so the start call is chosen by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SocketServer.class));
        } else {
            startService(new Intent(this, SocketServer.class));
        }
        // These services are started by class name string; any exception is printed and swallowed
        // so the rest of onCreate still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent mIntent = new Intent();
                mIntent.setClassName(getPackageName(), "at.smarthome.shineiji.services.SipService");
                startForegroundService(mIntent);
                Intent mIntent2 = new Intent();
                mIntent2.setClassName(getPackageName(), "at.smarthome.camera.service.CameraService");
                startForegroundService(mIntent2);
            } else {
                Intent mIntent = new Intent();
                mIntent.setClassName(getPackageName(), "at.smarthome.shineiji.services.SipService");
                startService(mIntent);
                Intent mIntent2 = new Intent();
                mIntent2.setClassName(getPackageName(), "at.smarthome.camera.service.CameraService");
                startService(mIntent2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // If a current device is already stored, its screen opens right away, before init has run;
        // a null result does nothing.
        FriendInfo f = ATApplication.getDevices();
        startToEquipment(f, false);


        init();
    }

    /**
     * rcThumb is made in code rather than taken from the layout, because showRcThumb puts it into
     * llIndicator only on demand.
     */
    private void findView() {
        tvUserName = findViewById(R.id.tv_account_usercenter);
        rlUpdate = findViewById(R.id.rl_update);
        btHelp = findViewById(R.id.bt_help);
        btAbout = findViewById(R.id.bt_about);
        btDevice = findViewById(R.id.bt_advice);
        llMenu = findViewById(R.id.ll_menu);
        titleBar = findViewById(R.id.titlebar);
        dlMenu = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.viewpager);
        llIndicator = findViewById(R.id.ll_indicator);
        tvName = findViewById(R.id.tv_name);
        rlUser = findViewById(R.id.ll_user);
        rcThumb = new RecyclerView(this);

        // The About entry is hidden when the app language is Japanese.
        if (AT_GetLanguage.isJp()) {
            btAbout.setVisibility(View.GONE);
        } else {
            btAbout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reloads the device list each time the screen comes back, so devices added or removed on
     * other screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyDevices();
        updateAll();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The dp sizes must be set before updateAll runs, because getPoint sizes the dots with them.
     */
    private void init() {

        registerReceiver();

        rlUser.setOnClickListener(this);
        llIndicator.setOnClickListener(this);

        dp16 = DensityUtils.dp2px(this, 16);
        dp8 = DensityUtils.dp2px(this, 8);
        dp6 = DensityUtils.dp2px(this, 6);

        // Both adapters receive the same list reference that getMyDevices later clears and
        // refills.
        thumbAdpater = new MyDevicesChoiseThumbAdapter(list, this);
        adapter = new MyDeivcesChoisePagerAdapter(this, list);
        thumbAdpater.setOnRecyclerViewItemClickListener(this);

        rcThumb.setAdapter(thumbAdpater);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcThumb.setLayoutManager(layoutManager);

        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(3);

        titleBar.setRightButtonImage(R.drawable.shouye_add);
        titleBar.setLeftButtonImage(R.drawable.shouye_user);

        String str = ATApplication.getAccount();
        tvUserName.setText("" + str);

        setListener();


        // getMyDevices posts the list refill and updateAll posts the redraw; the UI thread runs
        // them in that order, so the redraw sees the new list.
        getMyDevices();
        updateAll();
    }

    private int dp16;
    private int dp8;
    private int dp6;

    /**
     * Hands every message to the single worker thread, the base class handling included, so the
     * activity's own handling never runs on the caller's thread.
     */
    @Override
    public void onDataCallback(final JSONObject jsonObject) {
        singExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                ChoiseBigDevicesActivity.super.onDataCallback(jsonObject);
                try {
                    // Parses once into BackBase to read result, cmd and msg_type, and parses again
                    // into a richer type only where a branch needs the payload.
                    BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
                    if ("success".equals(base.getResult())) {
                        if ("get_allfriend".equals(base.getCmd())) {
                            MyDevicesList myList = gson.fromJson(jsonObject.toString(), MyDevicesList.class);

                            // setFriend stores the full device list and returns the entries passed
                            // on to addNotBindZB.
                            List<FriendInfo> listZB = ATApplication.setFriend(myList.getUsr());
                            //获取所有设备完成后，将还没有添加到手机的zb添加到手机上
                            addNotBindZB(listZB);
                            getMyDevices();
                            updateAll();

                            //只有第一次进入页面获取列表后，才处理延迟的门铃和报警
                            if (isFistGetData) {
                                InfraredControlInterfaceUtils.delayRingBellComing(new OutInterfaceBean());
                                ZigbeeInterfaceUtils.delayAlarm(new OutInterfaceBean());
                                ShiNeiJiInterfaceUtils.delayAlarm(new OutInterfaceBean());
                            }

                            // Cleared after the first successful get_allfriend, so the delayed
                            // doorbell and alarm handling runs only once for each creation of this
                            // activity.
                            isFistGetData = false;
                        } else if ("get_unhandle_friend".equals(base.getCmd())) {
                            MyDevicesList myList = gson.fromJson(jsonObject.toString(), MyDevicesList.class);
                            if (myList.getUsr() != null && myList.getUsr().size() > 0) {
                                int count = 0;
                                for (FriendInfo dev : myList.getUsr()) {
                                    if (EquipmentUtils.isZB(dev) || "gateway".equals(dev.getType()) || "mirror".equals(dev.getType()) || "gateway_voice".equals(dev.getType())) {
                                        count = count + 1;
                                    }

                                }
                                if (count > 0) {
                                    dealUnhandleFriend(count);
                                }
                            }

                        } else if ("add_friend".equals(base.getCmd())) {
                            // On a successful add, the matching stored friend is set to state 0
                            // and any open bind dialog is closed, but only when the addtype passes
                            // EquipmentUtils.isPhoneNeedDevices.
                            String friendAddre = jsonObject.getString("to_username");
                            //修改处于申请状态的好友 的状态值，
                            String addtype = jsonObject.has("addtype") ? jsonObject.getString("addtype") : "";
                            if (EquipmentUtils.isPhoneNeedDevices(addtype)) {
                                FriendBeanDao.getFriendBeanDao().updateState(friendAddre, 0);
                                dissmissBindDialog();

                            }
                        } else if ("modify_friend".equals(base.getCmd())) {
                            getMyDevices();
                            updateAll();
                        }

                    } else {
                        // The branches below run for any result other than success; the first two
                        // pick by cmd, the later ones by result and then by msg_type.
                        if ("add_friend".equals(base.getCmd())) {
                            String state = jsonObject.has("state") ? jsonObject.getString("state") : "";
                            // A failure whose state is WeAreFriend is ignored; any other add
                            // failure for a gateway type shows the bind dialog with a count of 1.
                            if (!"WeAreFriend".equals(state)) {
                                //添加好友失败
                                String type = jsonObject.getString("type");
                                if (EquipmentUtils.isGateway(type)) {
                                    dealUnhandleFriend(1);
                                }
                            }
                        } else if ("del_friend".equals(base.getCmd())) {
                            String fromUserName = jsonObject.getString("from_username");
                            if (!TextUtils.isEmpty(fromUserName)) {
                                deletefriendName = "";
                                // When the removed device is the current one, its name is taken
                                // first and the current device is cleared.
                                FriendInfo nowDev = ATApplication.getDevices();
                                dissmissBindDialog();
                                if (nowDev != null && nowDev.friend.equals(fromUserName)) {
                                    deletefriendName = nowDev.getFriend_name();
                                    ATApplication.setNowDevices(null);
                                }
                                List<FriendInfo> friendInfos = ATApplication.getFriends();
                                if (friendInfos != null && friendInfos.size() > 0) {
                                    // Runs before deleteFriend, while the entry is still in getFriends.
                                    // When several entries match, the last match wins.
                                    for (int i = 0; i < friendInfos.size(); i++) {
                                        if (friendInfos.get(i).friend.equals(fromUserName)) {
                                            deletefriendName = friendInfos.get(i).friend_name;
                                        }
                                    }
                                }

                                // deleteFriend receives a new FriendInfo that carries only the
                                // friend address.
                                FriendInfo dev = new FriendInfo();
                                dev.setFriend(fromUserName);
                                ATApplication.deleteFriend(dev);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("" + deletefriendName + getResources().getString(at.smarthome.zigbee.R.string.delete_other_devices));

                                    }
                                });
                                // The list is refilled and redrawn after the toast has been
                                // posted, so the removed device drops out of the pager.
                                getMyDevices();
                                updateAll();
                            }
                        } else if ("not_allow".equals(base.getResult())) {
                            //不允许添加时，对仍处于申请状态的zb重新发起添加
                            String to_username = jsonObject.getString("to_username");
                            List<FriendInfo> listFriend = FriendBeanDao.getFriendBeanDao().getById(to_username);
                            if (listFriend != null && listFriend.size() > 0) {
                                for (FriendInfo f : listFriend) {
                                    if (EquipmentUtils.isZB(f) && f.getFriend().equals(to_username) && f.getFriendState() == 1) {
                                        // Sends the add again only for entries that are ZB devices
                                        // with this exact address and friend state 1.
                                        DataSendToServer.sendToServer(JsonCommand.getInstance().addFriend(to_username, "zigbee gateway", f.type, f.type));
                                    }
                                }
                            }
                        } else if ("someone_login".equals(base.getMsg_type())) {
                            //先挂断所有通话，再进入登录页面
                            atsipstack.HangUpAll();
                            atsipstack2.HangUpAll();
                            // someOneLogin runs on the main thread 1500 ms after the hang-up
                            // calls, not right after them. Its own handler, so the thumbnail
                            // strip's timer resets don't drop it.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    someOneLogin();
                                }
                            }, 1500);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e, "----------异常----> ");

                }
            }
        });
    }

    /**
     * Reloads the list after the add screen or the find screen returns, whether or not the user
     * finished there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCHANGEDEVICE) {
            getMyDevices();
            updateAll();
        }
    }

    /**
     * Reuses an open dialog and only updates the number it shows, so repeated pending-request
     * replies do not stack dialogs.
     */
    private void dealUnhandleFriend(int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bindDialog == null) {
                    bindDialog = new BindDialog(ChoiseBigDevicesActivity.this);
                    bindDialog.setMyDialogClickListener(ChoiseBigDevicesActivity.this);
                }
                bindDialog.showDialog(count);
            }
        });
    }

    /**
     * Runs on the UI thread in this order: both adapters take the list, the strip selects
     * lastPosition, the dots are rebuilt, then the name is set. If lastPosition is out of range,
     * for example 3 with two devices, the name is not taken from the list and every dot is drawn
     * small. An empty list shows the add-a-device prompt instead.
     */
    private void updateAll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setList(list);
                thumbAdpater.refreshAllData(list);
                thumbAdpater.choisePosition(lastPosition);
                getPoint(lastPosition);
                if (lastPosition >= 0 && lastPosition < list.size()) {
                    tvName.setText(list.get(lastPosition).getFriend_name());
                }
                if (list == null || list.size() <= 0) {
                    tvName.setText(R.string.should_add_device);
                }
            }
        });
    }

    /**
     * Any connectivity change or screen-off refreshes the first SIP stack. Screen-on also sends an
     * empty JSON object to the server before refreshing.
     */
    private BroadcastReceiver changeConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    atsipstack.ReflashRegister();
                    if (mobNetInfo != null && wifiNetInfo != null) {
                        if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {

                        }


                    }

                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                atsipstack.ReflashRegister();

            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                DataSendToServer.sendToServer(new JSONObject());
                atsipstack.ReflashRegister();
            }
        }
    };

    /**
     * The bind dialog is closed whenever the screen stops, and is built again if another pending
     * request arrives.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dissmissBindDialog();
    }

    /**
     * The clear and refill run together in one UI-thread task, so the UI thread never reads a
     * half-filled list. A null from getMyEquipment leaves the list empty.
     */
    private void getMyDevices() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.clear();
                List<FriendInfo> listTemp = ATApplication.getMyEquipment();
                if (listTemp != null) {
                    list.addAll(listTemp);
                }
            }
        });


    }

    /**
     * Wires the drawer buttons, the thumbnail strip's hide timer, the title bar, the pager's
     * selection tracking and page clicks.
     */
    private void setListener() {
        rlUpdate.setOnClickListener(this);
        btHelp.setOnClickListener(this);
        btAbout.setOnClickListener(this);
        btDevice.setOnClickListener(this);
        llMenu.setOnClickListener(this);
        rcThumb.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // An idle strip restarts the five-second hide timer; dragging or settling cancels
                // it, so the strip stays while the user scrolls.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        goneDelay();
                        break;
                    default:
                        // removeCallbacksAndMessages(null) drops every pending runnable on this
                        // handler, which holds only the hide timer.
                        handler.removeCallbacksAndMessages(null);
                        break;

                }
            }
        });
        // The title bar's left button opens the side drawer instead of leaving the screen.
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                if (!dlMenu.isDrawerOpen(Gravity.START)) {
                    dlMenu.openDrawer(Gravity.START);
                }
            }
        });
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent();
                intent.setClass(ChoiseBigDevicesActivity.this, DanPingCategoryAddActivity.class);
                startActivityForResult(intent, REQUESTCHANGEDEVICE);
            }
        });
        // On each page change, lastPosition, the strip selection, the name and the dot sizes
        // follow the page; updatePoint resizes the dots without rebuilding them.
        viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lastPosition = position;
                thumbAdpater.choisePosition(position);
                tvName.setText(list.get(position).getFriend_name());
                updatePoint(position);
                rcThumb.scrollToPosition(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tapping a page opens that device's screen with choiseFriendFlag true, after passing the
        // view and 500 ms to ATHelp.setClickDelay.
        adapter.setViewPagerClickListener(new ViewPagerClickListener<FriendInfo>() {
            @Override
            public void click(View v, int position, FriendInfo t) {
                ATHelp.setClickDelay(v, 500);
                startToEquipment(t, true);
            }

            @Override
            public void longClick(int position, FriendInfo t) {

            }
        });
        viewPager.setMinPageOffset(0.2f);
    }

    /**
     * 将还没有添加到手机的zb添加到手机
     *
     * @param zb
     */
    private void addNotBindZB(List<FriendInfo> zb) {
        // Sends one addFriend command per entry, each as type coordin_zigbee; a null or empty list
        // sends nothing.
        if (zb != null && zb.size() > 0) {
            for (FriendInfo f : zb) {
                DataSendToServer.sendToServer(JsonCommand.addFriend(f.getFriend(), f.getName(), f.getType(), "coordin_zigbee"));
            }
        }
    }

    /**
     * Makes f the current device and clears the cached device data before opening anything. Type
     * matching is exact for gateway, mirror and gateway_voice, which all open the same home page
     * with devClassType set. It is case-insensitive for aqms, aqms_a, ipcam, ir_dev and
     * xiongzhou_camera. Each branch except xiongzhou_camera first points SocketServer at the
     * device. An unmatched type only sets the current device and clears the caches. Any exception
     * is swallowed.
     */
    private void startToEquipment(FriendInfo f, boolean choiseFriendFlag) {
        try {
            if (f != null) {
                ATApplication.setNowDevices(f);
                Constant.clearAllData();
                ATApplication.clearGateWayData();
                Intent intent = null;
                if ("gateway".equals(f.getType())) {
                    startService(f.friend, "gateway", choiseFriendFlag);
                    intent = new Intent();
                    intent.setClassName(getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
                    intent.putExtra("devClassType", f.type);
                    startActivity(intent);
                } else if ("mirror".equals(f.getType())) {
                    startService(f.friend, "mirror", choiseFriendFlag);
                    intent = new Intent();
                    intent.setClassName(getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
                    intent.putExtra("devClassType", f.type);
                    startActivity(intent);
                } else if ("gateway_voice".equals(f.getType())) {
                    startService(f.friend, "gateway_voice", choiseFriendFlag);
                    intent = new Intent();
                    intent.setClassName(getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
                    intent.putExtra("devClassType", f.type);
                    startActivity(intent);
                } else if (EquipmentUtils.isZB(f)) {
                    boolean flag = startService(f.friend, "coordin_zigbee", choiseFriendFlag);
                    if (flag) {
                        intent = new Intent();
                        intent.setClassName(getPackageName(), "at.smarthome.zigbee.ui.main.ZBHomePageActivity");
                        startActivity(intent);
                    }
                } else if ("aqms".equalsIgnoreCase(f.getType()) || "aqms_a".equalsIgnoreCase(f.getType())) {
                    boolean flag = startService(f.friend, "aqms", choiseFriendFlag);
                    if (flag) {
                        intent = new Intent();
                        intent.setClassName(getPackageName(), "at.smarthome.airbox.ui.main.AirBoxMainActivity");
                        startActivity(intent);
                    }
                } else if ("ipcam".equalsIgnoreCase(f.getType())) {
                    boolean flag = startService(f.friend, "ipcam", choiseFriendFlag);
                    if (flag) {
                        intent = new Intent();
                        intent.setClassName(getPackageName(), "at.smarthome.camera.ui.main.CameraMainActivity");
                        startActivity(intent);
                    }
                } else if ("ir_dev".equalsIgnoreCase(f.getType())) {
                    boolean flag = startService(f.friend, "ir_dev", choiseFriendFlag);
                    if (flag) {
                        intent = new Intent();
                        intent.setClassName(getPackageName(), "at.smarthome.infrared.ui.main.InfraredMainActivity");
                        startActivity(intent);
                    }
                } else if ("xiongzhou_camera".equalsIgnoreCase(f.getType())) {
                    intent = new Intent();
                    intent.setClassName(getPackageName(), "at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity");
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restarts SocketServer with the target address and type in the intent. For ZB types it also
     * adds the password that SPUtils stores under the device address.
     */
    private boolean startService(String address, String type, boolean choiseFlag) {
        Intent intent = new Intent(this, SocketServer.class);
        intent.putExtra("targetAccount", address);
        intent.putExtra("targetType", type);
        if (EquipmentUtils.isZB(type)) {
            String pass = (String) SPUtils.get(this, address, "");
            intent.putExtra("targetPasswd", pass);
            startService(intent);
        } else {
            startService(intent);
        }
        return true;
    }


    /**
     * Rebuilds one dot per device, with a 6 dp left margin each. For example, three devices with
     * position 1 give dots of 8, 16 and 8 dp, and a position outside the list leaves every dot at
     * 8 dp.
     */
    private void getPoint(int position) {
        llIndicator.removeAllViews();
        listPoint.clear();
        for (int i = 0; i < list.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.small_point);

            LinearLayout.LayoutParams params;
            if (i == position) {
                params = new LinearLayout.LayoutParams(dp16, dp16);
            } else {
                params = new LinearLayout.LayoutParams(dp8, dp8);
            }
            listPoint.add(view);
            params.leftMargin = dp6;

            view.setLayoutParams(params);
            llIndicator.addView(view);
        }
    }

    /**
     * Resizes the existing dot views in place, so it depends on listPoint having been built by
     * getPoint for the current list.
     */
    private void updatePoint(int position) {
        if (position < 0 || position > listPoint.size()) {
            return;
        }
        for (int i = 0; i < listPoint.size(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listPoint.get(i).getLayoutParams();
            if (i == position) {
                params.width = dp16;
                params.height = dp16;
            } else {
                params.width = dp8;
                params.height = dp8;
            }
            listPoint.get(i).setLayoutParams(params);
        }

    }

    /**
     * Swaps the dots for the thumbnail strip and starts the timer that swaps them back.
     */
    private void showRcThumb() {
        handler.removeCallbacksAndMessages(null);
        llIndicator.removeAllViews();
        llIndicator.addView(rcThumb);
        goneDelay();
    }

    /**
     * Clearing the handler first means only the latest call's timer counts. Five seconds after it,
     * the strip is removed and the dots are rebuilt for lastPosition.
     */
    private void goneDelay() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                llIndicator.removeView(rcThumb);
                getPoint(lastPosition);
            }
        }, 5000);
    }

    /**
     * The About entry opens the web page screen with type at. The dot row opens the thumbnail
     * strip, and the user area opens the quit screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_about:
                Intent aboutIntent = new Intent(this, WebViewActivity.class);
                aboutIntent.putExtra("type", "at");
                startActivity(aboutIntent);
                break;

            case R.id.ll_indicator:
                showRcThumb();
                break;
            case R.id.ll_user:
                Intent intentUser = new Intent();
                intentUser.setClass(ChoiseBigDevicesActivity.this, QuitActivity.class);
                startActivity(intentUser);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread so it can be called from the worker thread. It always drops the
     * reference, even when the dialog was not showing.
     */
    private void dissmissBindDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
                bindDialog = null;
            }
        });
    }

    /**
     * Restarting the hide timer keeps the strip on screen for another five seconds after a
     * thumbnail is picked.
     */
    @Override
    public void onItemClick(View view, FriendInfo t, int position) {
        goneDelay();
        viewPager.setCurrentItem(position);
        thumbAdpater.choisePosition(position);
    }

    /**
     * Sends the all-devices request and the pending-requests request; the replies are handled in
     * onDataCallback.
     */
    public void getAllFriend() {
        DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
        DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());
    }


    /**
     * Ends the local session. It clears the current device, friends, account, password and target
     * account, empties the SIP username and turns off the public connection with ConnectPublic(0).
     * It then closes the camera monitor windows and stops the voice and socket services. Finally
     * it opens login in a fresh task with some_login set to yes and finishes this screen.
     * logingOutFlag makes the next onCreate redo registration.
     */
    private void someOneLogin() {
        ATApplication.setNowDevices(null);
        ATApplication.clearFriends();

        ATApplication.setAccount("");

        ATApplication.setPassword("");

        ATApplication.setObject("targetAccount", "");
        atsipstack.ChangeUsername("", "");
        atsipstack.ConnectPublic(0);
        Constant.logingOutFlag = true;

        CameraInterfaceUtils.destoryCameraMonitorWindow(new OutInterfaceBean());
        ShiNeiJiInterfaceUtils.destoryShiNeiJiCameraMonitorWindow(new OutInterfaceBean());

        ATApplication.getContext().stopService(new Intent(this, VoicePlayService.class));
        ATApplication.getContext().stopService(new Intent(ATApplication.getContext(), SocketServer.class));

        Intent i1 = new Intent(ATApplication.getContext(), LoginActivity.class);
        i1.putExtra("some_login", "yes");
        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ATApplication.getContext().startActivity(i1);
        finish();
    }

    /**
     * Registered from init and unregistered in onDestroy, so the receiver lives exactly as long as
     * this activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //屏幕亮灭时重新注册sip
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(changeConnectReceiver, filter);
    }

    /**
     * shutdown lets messages already queued on the worker thread finish, but the executor takes no
     * new ones after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeConnectReceiver);
        handler.removeCallbacksAndMessages(null);
        singExecutorService.shutdown();
        Constant.clearAllData();
    }

    /**
     * Confirming the bind dialog opens the device-finding screen; its result reloads the list
     * through onActivityResult.
     */
    @Override
    public void releaseBindSure() {
        Intent intent = new Intent(this, NewFindEquipmentActivity.class);

        startActivityForResult(intent, REQUESTCHANGEDEVICE);
    }

    @Override
    public void releaseBindCancel() {

    }

    private void delFriend() {

        DataSendToServer.sendToServer(JsonCommand.getInstance().delFriend("000000000000"));


    }

    //还未注册时注册
    private class StartRegisterPhone extends Thread {
        /**
         * Runs on its own thread. Both SIP stacks take the stored account and password, and the
         * second stack refreshes its registration. The first stack registers with the public
         * server on SipPort and connects, but only when HttpUrlUtil returns a non-empty server
         * address.
         */
        @Override
        public void run() {
            super.run();
            atsipstack.ChangeUsername(ATApplication.getAccount(), ATApplication.getPassword());
            atsipstack2.ChangeUsername(ATApplication.getAccount(), ATApplication.getPassword());
            String publicsipipaddr = HttpUrlUtil.getServerIp();
            atsipstack2.ReflashRegister();
            if (publicsipipaddr != null && publicsipipaddr.length() > 0) {
                atsipstack.Register("public",
                        publicsipipaddr,
                        SipPort,
                        1);
                atsipstack.ConnectPublic(1);
            }
        }
    }

    /**
     * Set by the field initializer when the activity is constructed, so it already holds its value
     * when StartRegisterPhone runs from onCreate.
     */
    private int SipPort = 8080;
}
