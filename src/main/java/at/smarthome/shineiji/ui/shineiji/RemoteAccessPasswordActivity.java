/*
 * Requests a temporary door password from the smart-home server for the access record passed in
 * the launching intent, shows it with a validity warning, and lets the user share it through
 * WeChat or QQ. getData sends the request at start and again on each title-bar right click. The
 * reply arrives asynchronously in onDataCallback, which stores the password and validity time that
 * getWarn and both share methods then read. Until a reply has been handled, pass is empty and
 * sharing only shows a toast.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.utils.JsonCommand;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class RemoteAccessPasswordActivity extends ATActivityBase implements View.OnClickListener, IUiListener {
	private ImageView wxShare;
	private ImageView qqShare;
	private TextView tvPass;
	private MyTitleBar titleBar;
	private RemoteAccessBean rab;
	private TextView tvWarn;
	private String pass;
	/**
	 * Validity of the current password, taken from the reply's valid_time; getWarn divides it by
	 * 3600, so it is treated as seconds.
	 */
	private long passTimeOutTime;
	private Tencent mTencent;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_access_password_layout);
		findView();
		init();
	}

	private void findView() {
		tvPass = (TextView) findViewById(R.id.tv_pass);
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		wxShare = (ImageView) findViewById(R.id.img_weixin_share);
		qqShare = (ImageView) findViewById(R.id.img_qq_share);
		tvWarn = (TextView) findViewById(R.id.tv_warn);
		wxShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
	}

	/**
	 * Integer division truncates the hour count, e.g. 5400 gives 1 and 3599 gives 0.
	 */
	private String getWarn(){
		return getString(R.string.remote_pass_warn_1)+String.format(getString(R.string.remote_pass_warn_2), passTimeOutTime/3600L);
	}

	private void init() {
		// Must be read before getData, because the request is built from this record.
		rab = getIntent().getParcelableExtra("rab");
		regToShare();
		getData();
		titleBar.setClickListener(new TitleClickInter() {
			@Override
			public void rightClick() {
				getData();
			}
		});
	}

	private void regToShare(){
		// The QQ instance and the registered WeChat API are kept in fields for the share methods
		// to use later.
		mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
		api= WXAPIFactory.createWXAPI(this, BaseApplication.getInstance().getWIXIAPPID(), true);
		api.registerApp(BaseApplication.getInstance().getWIXIAPPID());
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			Logger.json(jsonObject.toString());
			// Only get_temp_pwd replies are handled here; a parse failure or missing key falls
			// into the catch and leaves the shown password and warning unchanged.
			if("get_temp_pwd".equals(gson.fromJson(jsonObject.toString(), BackBase.class).getMsg_type())){
				// Closes the loading dialog opened by getData.
				dismissDialogId(R.string.success);
				pass = jsonObject.getString("temp_pwd");
				passTimeOutTime = jsonObject.getLong("valid_time");
				tvWarn.setText(getWarn());
				tvPass.setText(pass);
			}
		} catch (Exception e) {
		}
	}

	private void getData(){
		// The dialog stays up until a matching get_temp_pwd reply is handled.
		showLoadingDialog(R.string.loading);
		DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getDoorTempPass(rab));
	}

	private void share2QQ(){
		// pass stays null until the first reply is handled, so this blocks sharing before then.
		if(TextUtils.isEmpty(pass)) {
			showToast(R.string.get_pass_first);
			return ;
		}
		Bundle params = new Bundle();
		// The QQ share carries the password in the title and the validity warning in the summary.
		params.putInt("req_type", 1);
		params.putString("title", getString(R.string.pass)+":"+pass);
		params.putString("summary", getWarn());
		params.putString("targetUrl","http://www.vendor.example/m/");
		mTencent.shareToQQ(this, params, this);
	}

	private void share2WX(){
		if(TextUtils.isEmpty(pass)) {
			showToast(R.string.get_pass_first);
			return ;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = pass;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = getWarn();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text";
		req.message = msg;
		// WXSceneSession sends the text to a chat rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_weixin_share) {
			share2WX();
		} else if (id == R.id.img_qq_share) {
			share2QQ();
		}
	}

	@Override
	public void onComplete(Object o) {

	}

	@Override
	public void onError(UiError uiError) {
		// Only failures are reported; completion and cancel are silent.
		showToast(R.string.faild);
	}

	@Override
	public void onCancel() {

	}
}
