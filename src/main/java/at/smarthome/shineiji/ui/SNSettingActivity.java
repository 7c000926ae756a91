/*
 * Shows the settings screen for the device that BaseApplication currently holds as the selected
 * one, and lets the user rename it or release its binding. onCreate stops early if there is no
 * current device. Otherwise findView fills the rename row, and init wires the click listeners and
 * the release confirmation dialog. onClick mostly opens other screens. Releasing the binding goes
 * through releaseBindSure, and renaming goes through the nickname dialog; both send requests
 * through SocketServer. The server's replies come back in onDataCallback as del_friend or
 * modify_friend, and are applied to myFriend, the application's device lists and the views.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.shineiji.CallRecordActivity;
import at.smarthome.shineiji.ui.shineiji.ComunityManageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;
import at.smarthome.shineiji.ui.voicegateway.WorkModeActivity;
import at.smarthome.zigbee.ui.main.HelpActivity;
import at.smarthome.zigbee.ui.main.HomeKitSettingActivity;
import at.smarthome.zigbee.ui.main.LockLinkageActivity;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SNSettingActivity extends ATActivityBase implements
		View.OnClickListener, MyDialogClickListener {
	private Button btRelease;
	private LinearLayout linearLinkage;
	private TextView tvSmartLinkage, tvHelp, tvVillage, tvAlarm, tvCallRecord,
			tvRoomEdit, tvDeviceEdit,tvInfo;
	/**
	 * Captured once, when the activity instance is constructed, so a later change of the
	 * application's current device does not reach this screen. If it is null, onCreate finishes
	 * before findView runs, so the other methods assume it is non-null.
	 */
	private FriendInfo myFriend = BaseApplication.getInstance()
			.getNowDeviceFriend();

	private ReleaseBindDialog dialog;
	private View sp;

	private SettingsItem rlRename;
	private InputNickNameDialog inputNickDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check must come before findView, because findView dereferences myFriend for the
		// rename row's description, name and type.
		if (myFriend == null) {
			finish();
		} else {
			setContentView(R.layout.sn_setting_activity_layout);
			findView();
			init();
		}
	}

	private void findView() {
		sp = findViewById(R.id.s_h);
		tvVillage = (TextView) findViewById(R.id.bt_comunity);
		tvCallRecord = (TextView) findViewById(R.id.bt_call_record);
		tvAlarm = (TextView) findViewById(R.id.bt_alarm);
		tvHelp = (TextView) findViewById(R.id.bt_help);
		btRelease = (Button) findViewById(R.id.bt_release_bind);
		linearLinkage = (LinearLayout) findViewById(R.id.linear_linkage);
		tvSmartLinkage = (TextView) findViewById(R.id.bt_smart_liandong);
		rlRename = (SettingsItem) findViewById(R.id.rl_airbox_settings_name);
		rlRename.setActionDrawable(R.drawable.ic_shezhi_name_edit);
		
		tvInfo = (TextView) findViewById(R.id.tv_edit_info);
		tvInfo.setOnClickListener(this);
		
		// The row itself is made unclickable, so only its action icon opens the rename dialog.
		rlRename.setClickable(false);
		rlRename.setActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddFriendDialog(myFriend);
			}
		});
		rlRename.setDesc(myFriend.friend);
		rlRename.setName(myFriend.getFriend_name());
		// Only the "gateway" and "mirror" types get a specific logo; any other type keeps the
		// layout's default image.
		if ("gateway".equals(myFriend.getType()))
			rlRename.setLogo(R.drawable.shezhi_shebeixiangqing_snj);
		else if ("mirror".equals(myFriend.getType()))
			rlRename.setLogo(R.drawable.shezhi_shebeixiangqing_mojing);
		// With Japanese selected, the community entry is hidden; init likewise hides the HomeKit
		// entry and the view sp.
		if (AT_GetLanguage.isJp())
			tvVillage.setVisibility(View.GONE);
		else
			tvVillage.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after findView, because it uses the views that findView looked up. The release
	 * dialog reports its buttons back to this activity through releaseBindSure and
	 * releaseBindCancel.
	 */
	private void init() {
		dialog = new ReleaseBindDialog(this);
		dialog.setvTitle(getResources().getString(R.string.relase_bind_2));
		dialog.setMyDialogClickListener(this);
		tvVillage.setOnClickListener(this);
		tvCallRecord.setOnClickListener(this);
		tvAlarm.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		btRelease.setOnClickListener(this);
		findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
		findViewById(R.id.bt_environment_linkage).setOnClickListener(this);
		findViewById(R.id.bt_scene_edit).setOnClickListener(this);
		findViewById(R.id.bt_bind_mc).setOnClickListener(this);
		findViewById(R.id.bt_time_linkage).setOnClickListener(this);
		findViewById(R.id.bt_device_edit).setOnClickListener(this);
		findViewById(R.id.bt_room_edit).setOnClickListener(this);
		// In Japanese the HomeKit entry is hidden and never gets a listener, so it cannot be
		// clicked.
		if (AT_GetLanguage.isJp()) {
			sp.setVisibility(View.GONE);
			findViewById(R.id.bt_homekit).setVisibility(View.GONE);
		} else
			findViewById(R.id.bt_homekit).setOnClickListener(this);
		findViewById(R.id.bt_bind_lock).setOnClickListener(this);
		findViewById(R.id.bt_bind_state).setOnClickListener(this);
		tvSmartLinkage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Toggles the expandable linkage section. The left icon stays the same, while the right
		// one switches between disclosure (collapsed) and closure (expanded) to show the section's
		// state.
		if (id == R.id.bt_smart_liandong) {
			if (linearLinkage.getVisibility() == View.VISIBLE) {
				linearLinkage.setVisibility(View.GONE);
				Drawable drawable1 = getResources().getDrawable(
						R.drawable.disclosure);
				Drawable drawableLeft = getResources().getDrawable(
						R.drawable.shezhi_zhinengliandong);
				tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(
						drawableLeft, null, drawable1, null);
			} else {
				linearLinkage.setVisibility(View.VISIBLE);
				Drawable drawable1 = getResources().getDrawable(
						R.drawable.closure);
				Drawable drawableLeft = getResources().getDrawable(
						R.drawable.shezhi_zhinengliandong);
				tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(
						drawableLeft, null, drawable1, null);
			}
		} else if (id == R.id.bt_time_linkage) {
			startActivity(new Intent(this, TimeLinkageListActivity.class));
		} else if (id == R.id.bt_bind_mc) {
			startActivity(new Intent(this, MoreControllActivity.class));
		} else if (id == R.id.bt_scene_edit) {
			startActivity(new Intent(this, SceneListActivity.class));
		} else if (id == R.id.bt_defend_linkage) {
			startActivity(new Intent(this, DefendLinkageActivity.class));
		} else if (id == R.id.bt_environment_linkage) {
			startActivity(new Intent(this,
					EnvironmentLinkageListActivity.class));
		} else if (id == R.id.bt_bind_lock) {
			startActivity(new Intent(this, LockLinkageActivity.class));
		} else if (id == R.id.bt_device_edit) {
			startActivity(new Intent(this, SNDeviceManagerActivity.class));
		} else if (id == R.id.bt_room_edit) {
			startActivity(new Intent(this, SNRoomManageActivity.class));
		} else if (id == R.id.bt_comunity) {
			startActivity(new Intent(this, ComunityManageActivity.class));
		} else if (id == R.id.bt_call_record) {
			startActivity(new Intent(this, CallRecordActivity.class));
		} else if (id == R.id.bt_alarm) {
			startActivity(new Intent(this, AlarmRecordActivity.class));
		} else if (id == R.id.bt_help) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (id == R.id.bt_release_bind) {
			// The confirmation is shown only for the three known types, each with its own image;
			// for any other type the click does nothing.
			if (myFriend != null) {
				if ("gateway".equals(myFriend.getType())) {
					dialog.show(R.drawable.shebei_jiechu_shineiji,
							myFriend.getName());
				} else if ("mirror".equals(myFriend.getType())) {
					dialog.show(R.drawable.shouye_mojing_s, myFriend.getName());
				}else if ("gateway_voice".equals(myFriend.getType())){
					dialog.show(R.drawable.shouye_gateway_s, myFriend.getName());
				}
			}
		} else if (id == R.id.bt_homekit) {
			startActivity(new Intent(this, HomeKitSettingActivity.class));
		} else if (id == R.id.bt_work_mode) {
			startActivity(new Intent(this, WorkModeActivity.class));
		} else if(id == R.id.tv_edit_info){
			startActivity(new Intent(this, ShiNeiJiDeviceInfoActivity.class));
		}else if(id == R.id.bt_bind_state){
			startActivity(new Intent(this, StatusLinkageListActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 0 this looks up the device whose account matches the returned "account"
		// extra and passes it to updateDeviceFriend, stopping at the first match; if nothing
		// matches, nothing changes.
		if (requestCode == 0 && data != null) {
			data.getStringExtra("name");
			String account = data.getStringExtra("account");
			for (FriendInfo i : BaseApplication.getInstance()
					.getDevicesFriend()) {
				if (i.friend.equals(account)) {
					BaseApplication.getInstance().updateDeviceFriend(i);
					break;
				}
			}
		}
	}

	@Override
	public void onDataCallback(JSONObject data) {
		super.onDataCallback(data);
		try {
			// Any parse or JSON error is caught at the end, printed and otherwise ignored, so a
			// malformed reply leaves the screen unchanged.
			BackBase back = gson.fromJson(data.toString(), BackBase.class);
			if ("del_friend".equals(back.getCmd())) {
				if ("success".equals(back.getResult())) {
					final String mac = data.getString("to_username");
					// Deletions of other devices are ignored; only the one this screen shows
					// triggers cleanup and closing.
					if (mac.equals(myFriend.friend)) {
						// The room, scene and device counts for this account are removed on a
						// background thread so the database work stays off the UI thread; the
						// screen finishes without waiting for it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								new RoomCountDao(SNSettingActivity.this).deleteAccountData(mac);
								new SceneCountDao(SNSettingActivity.this).deleteAccountData(mac);
								new DeviceCountDao(SNSettingActivity.this).deleteAccountData(mac);
							}
						}).start();
						dismissDialog(getString(R.string.deletesuccess));
						dismissDialogId(R.string.success);
						// The device is removed from the application first, then another screen is
						// started with code 1, and the current device is cleared before this
						// activity finishes.
						BaseApplication.getInstance().baseDeleteFriend(
								myFriend);
						BaseApplication.getInstance().startActivity(this, 1);
						BaseApplication.getInstance().setNowDeviceFriend(null);
						dialog.dismiss();
						this.finish();
					}
				}
			} else if ("modify_friend".equals(back.getCmd())) {
				if ("success".equals(back.getResult())) {
					String account = data.getString("to_username");
					String name = data.getString("friend_name");
					dismissDialog(getString(R.string.success));

					// The local copy and the rename row are updated here; the loop below updates
					// the matching entry in the application's equipment list, stopping at the
					// first match.
					if (myFriend.getFriend().equals(account)) {
						myFriend.setFriend_name(name);
						rlRename.setName(name);
					}
					for (FriendInfo i : BaseApplication.getInstance()
							.getNeedMyEquipment()) {
						if (account.equals(i.getFriend())) {
							i.setFriend_name(name);
							BaseApplication.getInstance()
									.updateDeviceFriend(i);
							BaseApplication.getInstance().setNowDeviceFriend(i);
							// Posts a message with code 1004 that carries the updated entry, so
							// other parts of the app that handle it can pick up the new name.
							Message msg = Message.obtain();
							msg.obj = i;
							msg.what = 1004;
							BaseApplication.getInstance();
							BaseApplication.chanageMessage(msg);
							FriendInfo nowDevice = BaseApplication.getInstance()
									.getNowDeviceFriend();
							if (nowDevice != null)
								nowDevice.setFriend_name(name);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void releaseBindSure() {
		// Shows a loading dialog and sends the delete request; the del_friend branch of
		// onDataCallback dismisses that dialog and closes the screen once the server confirms.
		if (myFriend != null) {
			BaseApplication.getInstance();
			showLoadingDialog(R.string.deal_something);
			SocketServer.delFriend(myFriend.getFriend());
			dialog.dismiss();
		}
	}

	@Override
	public void releaseBindCancel() {
		dialog.dismiss();
	}

	/**
	 * Sends only the request; the name is changed locally when the modify_friend reply arrives in
	 * onDataCallback.
	 */
	private void modifyFriend(String account, String newName) {
		SocketServer.updateNickNameByAccount(account, newName);
	}

	/**
	 * The dialog is created on the first call and reused after that, so its hint is set only once,
	 * while the listener is replaced on every call.
	 */
	private void showAddFriendDialog(final FriendInfo friend) {
		if (inputNickDialog == null) {
			inputNickDialog = new InputNickNameDialog(this);
			inputNickDialog.setTvWordHint(friend.friend);
		}
		inputNickDialog
				.setInputNickNameDialogInter(new InputNickNameDialogInter() {
					@Override
					public void onCancel() {
					}
					@Override
					public void inputNickName(String nickName) {
						String newName = nickName;
						List<FriendInfo> friends = BaseApplication
								.getInstance().getNeedMyEquipment();
						// reject a name already used by another device
						for (int i = 0; i < friends.size(); i++) {
							FriendInfo friendInfo = friends.get(i);
							String friend_name = friendInfo.getFriend_name();
							// The match is exact and case-sensitive: "Hall" blocks "Hall" but not
							// "hall".
							if (nickName.equals(friend_name)) {
								showToast(R.string.repeat_devicename);
								return;
							}
						}
						// This loading dialog stays up until the modify_friend reply calls
						// dismissDialog.
						showLoadingDialog(R.string.loading);
						modifyFriend(friend.friend, newName);
					}
				});
		inputNickDialog.show();
		// Called after show so the field is filled with the current name each time the dialog
		// opens.
		inputNickDialog.setEtText(friend.getFriend_name());
	}
}
