/*
 * Sends a door-open request for the access record from the intent and shows progress, success or
 * failure. When AT_GetLanguage.isJp is true, it first broadcasts a local gateway search, collects
 * gateway MACs from the search replies for three seconds, then sends open_door listing them.
 * Otherwise it sends a single request through JsonCommand. A loading circle started with TIMEOUT
 * acts as the time limit: if it ends while the state is still STARTING, failure is shown with
 * retry and alternative options. Connectivity changes clear the collected MACs.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.NewCoordin;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.CircleLoadingAnimotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUserOpenActivity extends ATActivityBase implements View.OnClickListener {
	private TextView tvWarn;
	private CircleLoadingAnimotion cirView;
	private ImageView imgLogo;
	private TextView tvTryAgain;
	private TextView tvTryOtherWay;
	private RemoteAccessBean rab;
	/**
	 * nowState moves from STARTING to SUCCESS or FAILD; only STARTING lets the end of the
	 * animation turn into a failure.
	 */
	private final int STARTING = 1;
	private final int SUCCESS = 2;
	private final int FAILD = 3;
	private int nowState = STARTING;
	/**
	 * Passed to animotionStart as the length of the wait before a failure is shown.
	 */
	private final int TIMEOUT = 10000;
	/**
	 * Server MACs from search replies, kept without duplicates and sent as the gw array.
	 */
	private List<String> macList = new ArrayList<>();
	private BootBroadcastReceiver mBootBroadcastReceiver;
	private static final int MSG_ISRECEIVE = 0x178;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreate.
		unregisterReceiver(mBootBroadcastReceiver);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_user_open_layout);
		registerBroadcastReceiver();
		findView();
		init();
	}

	private void registerBroadcastReceiver(){
		mBootBroadcastReceiver = new BootBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBootBroadcastReceiver,intentFilter);
	}

	// Discovered gateways are dropped when the network changes
	private class BootBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// The handler reads this list three seconds after the search, so a change inside
				// that window sends open_door with fewer MACs, possibly none.
				macList.clear();
			}
		}

	}


	private void findView() {
		tvWarn = (TextView) findViewById(R.id.tv_warn);
		cirView = (CircleLoadingAnimotion) findViewById(R.id.circle_bar);
		imgLogo = (ImageView) findViewById(R.id.img_logo);
		tvTryAgain = (TextView) findViewById(R.id.tv_try_again);
		tvTryOtherWay = (TextView) findViewById(R.id.tv_try_other_way);
		tvTryOtherWay.setOnClickListener(this);
		tvTryAgain.setOnClickListener(this);
	}

	private void init() {
		rab = getIntent().getParcelableExtra("rab");
		startOpen();
	}

	private void startOpen(){
		// Reset on every attempt, including retries, so the new animation's end can still report
		// failure.
		nowState = STARTING;
		if(AT_GetLanguage.isJp()){
			// Search local gateways first, then send the open command to them
			SocketServer.searchDevice();
			// Replies gathered within these 3000 ms are the only gateways included in the open
			// command.
			mHandler.sendEmptyMessageDelayed(MSG_ISRECEIVE,3000);
		}else{
			DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().userRemoteOpen(rab));
		}
		tvTryAgain.setVisibility(View.GONE);
		tvTryOtherWay.setVisibility(View.GONE);
		tvWarn.setText(R.string.start_remote_user_open);
		cirView.animotionStart(TIMEOUT, false);
		imgLogo.setImageResource(R.drawable.unlock);
		// Checking nowState keeps a success reached before the animation ends from being replaced
		// by failure.
		cirView.setAnimotionEnd(new CircleLoadingAnimotion.AnimotionEnd() {
			@Override
			public void end() {
				if(nowState==STARTING)
					openFaild();
			}
		});
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			Logger.json(jsonObject.toString());
			BackBase bb = gson.fromJson(jsonObject.toString(),BackBase.class);
			// A reply needs both the open_door type and a success result; any other reply does
			// nothing, leaving the timeout to show failure.
			if ("open_door".equals(bb.getMsg_type())&&"success".equals(bb.getResult())) {
				openSuccess();
			}else if("search".equals(bb.getMsg_type())&&"query".equals(bb.getCommand())){
				// The same reply is parsed again as NewCoordin to read the server MAC.
				NewCoordin nc = gson.fromJson(jsonObject.toString(),NewCoordin.class);
				// Repeated replies from one gateway are stored only once.
				if(!macList.contains(nc.getServer_mac()))
					macList.add(nc.getServer_mac());
			}
		} catch (Exception e) {
		}
	}

	private void openSuccess() {
		nowState = SUCCESS;
		tvTryAgain.setVisibility(View.GONE);
		tvTryOtherWay.setVisibility(View.GONE);
		cirView.animotionStop();
		tvWarn.setText(R.string.remote_user_open_success);
		imgLogo.setImageResource(R.drawable.unlock_chenggong);
	}

	private void openFaild() {
		nowState = FAILD;
		tvTryAgain.setVisibility(View.VISIBLE);
		tvTryOtherWay.setVisibility(View.VISIBLE);
		cirView.animotionStop();
		tvWarn.setText(R.string.start_remote_user_faild);
		imgLogo.setImageResource(R.drawable.unlock_shibai);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_try_again) {
			startOpen();
		} else if (id == R.id.tv_try_other_way) {
			// RESULT_OK tells the caller that the user chose another way to open.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Bound to the main looper, so the delayed message runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ISRECEIVE) {
				JSONObject json = new JSONObject();
				try {
					JSONArray jsonArray = new JSONArray();
					// MACs are copied in arrival order; an empty list gives an empty gw array and
					// the command is still sent.
					for (int i = 0; i < macList.size(); i++) {
						jsonArray.put(macList.get(i));
					}
					json.put("msg_type", "open_door");
					json.put("to_device_role", "gateway");
					// The record's sip value identifies which door to open.
					json.put("sip", rab.getSip());
					json.put("gw", jsonArray);
					DataSendToServer.sendToServerBySmarthome(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
