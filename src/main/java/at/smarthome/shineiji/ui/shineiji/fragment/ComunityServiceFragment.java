/*
 * The community-service tab of the home activity. It shows the latest title for five message types
 * from the local message table and opens the list screen for each type. It also launches the
 * repair and complaint screens, three door-opening modes of RemoteAccessActivity, and face
 * management. The previews are refreshed on onResume, when the repair screen returns, and when a
 * server callback carries a "data" array. It sets up the shared title bar with the current
 * defence-mode icon and hands it to the host, casting getActivity(), so the host must be an
 * SNHomePageActivity.
 */
package at.smarthome.shineiji.ui.shineiji.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.FaceManagerActivity;
import at.smarthome.shineiji.ui.shineiji.FixListActivity;
import at.smarthome.shineiji.ui.shineiji.RemoteAccessActivity;
import at.smarthome.shineiji.ui.shineiji.RequestComplainActivity;
import at.smarthome.shineiji.ui.shineiji.RequestFixActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComunityServiceFragment extends ATFragment implements View.OnClickListener{

	//请求维修
	private TextView reqFixTv;
	//请求投诉
	private TextView reqComplainTv;
	//远程开门
	private TextView tvRemoteDoor;
	//密码开门
	private TextView tvPassOpen;
	//扫码开门
	private TextView tvQrOpen;
	//用户开门
	private TextView tvUserOpen;
	
	/**
	 * Created in initData during onCreateView, which runs before onResume, so updateUI always
	 * finds it set.
	 */
	private MessageBeanDao msgDao;
	
	//社区布告
	private RelativeLayout comunityNoticeLl;
	//通知
	private RelativeLayout houseHoldNoticeLl;
	//投诉
	private RelativeLayout personBillsLl;
	//新闻
	private RelativeLayout promotionNoticeLl;
	//维修
	private RelativeLayout fixNoticeLL;
	
	//信息提醒
	private TextView messageComunityTv;
	private TextView messageHouseHoldTv;
	private TextView messagePersonBillsTv;
	private TextView messagePromotionTv;
	private TextView messageFixTv;
	
	private LinearLayout llRemoteLayout;
	private MyTitleBar titleBar;	//标题栏
	

	//添加人脸
	private TextView tvFaceManager;

	/**
	 * Links the repair launch in onClick to the refresh in onActivityResult.
	 */
	private int myRequestCode = 100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The order matters: views are found first, then the DAO is made, then listeners are
		// attached to the found views.
		View rootView = View.inflate(getActivity(), R.layout.fragment_comunity_service, null);
		initViews(rootView);
		initData();
		initEvent();
		return rootView;
	}
	
	private void initData(){
		msgDao = new MessageBeanDao(getContext());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}
	
	/**
	 * Each preview shows the title of the row queryFirst returns for its type, or an empty string
	 * so old text does not remain. The pairs are notice→household, announcement→community,
	 * repair→fix, complaint→person bills, and news→promotion.
	 */
	private void updateUI(){
		MessageBean mb1 = msgDao.queryFirst("notice");
		MessageBean mb2 = msgDao.queryFirst("announcement");
		MessageBean mb3 = msgDao.queryFirst("repair");
		MessageBean mb4 = msgDao.queryFirst("complaint");
		MessageBean mb5 = msgDao.queryFirst("news");
		if (mb1 != null) {
			messageHouseHoldTv.setText(mb1.getTitle());
		} else {
			messageHouseHoldTv.setText("");
		}
		if (mb2 != null) {
			messageComunityTv.setText(mb2.getTitle());
		} else {
			messageComunityTv.setText("");
		}
		if (mb3 != null) {
			messageFixTv.setText(mb3.getTitle());
		} else {
			messageFixTv.setText("");
		}
		if (mb4 != null) {
			messagePersonBillsTv.setText(mb4.getTitle());
		} else {
			messagePersonBillsTv.setText("");
		}
		if (mb5 != null) {
			messagePromotionTv.setText(mb5.getTitle());
		} else {
			messagePromotionTv.setText("");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are ignored; any return from the repair screen causes a
		// refresh.
		if (requestCode == myRequestCode) {
			updateUI();
		}
	}
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Any callback whose "data" is a JSONArray causes a refresh, whatever its command; a
			// "data" object or a missing key does not.
			if (jsonObject.has("data")) {
				Object obj = jsonObject.get("data");
				if (obj instanceof JSONArray) {
					updateUI();//刷新页面
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	private void initEvent(){
		reqFixTv.setOnClickListener(this);
		reqComplainTv.setOnClickListener(this);
		tvRemoteDoor.setOnClickListener(this);
		comunityNoticeLl.setOnClickListener(this);
		houseHoldNoticeLl.setOnClickListener(this);
		personBillsLl.setOnClickListener(this);
		promotionNoticeLl.setOnClickListener(this);
		fixNoticeLL.setOnClickListener(this);
		tvQrOpen.setOnClickListener(this);
		tvUserOpen.setOnClickListener(this);
		tvPassOpen.setOnClickListener(this);
		tvFaceManager.setOnClickListener(this);
	}
	
	private void initViews(View v){
		
		llRemoteLayout = (LinearLayout) v.findViewById(R.id.ll_remote_access);
		reqFixTv = (TextView) v.findViewById(R.id.tv_request_fix);
		reqComplainTv = (TextView) v.findViewById(R.id.tv_request_complain);
		tvRemoteDoor = (TextView) v.findViewById(R.id.tv_remote_door);
		
		comunityNoticeLl = (RelativeLayout) v.findViewById(R.id.ll_comunity_notice);
		houseHoldNoticeLl = (RelativeLayout) v.findViewById(R.id.ll_house_hold_notice);
		personBillsLl = (RelativeLayout) v.findViewById(R.id.ll_person_bills);
		promotionNoticeLl = (RelativeLayout) v.findViewById(R.id.ll_promotion_notice);
		fixNoticeLL = (RelativeLayout) v.findViewById(R.id.ll_fix_notice);
		
		messageComunityTv = (TextView) v.findViewById(R.id.tv_message_comunity_notice);
		messageHouseHoldTv = (TextView) v.findViewById(R.id.tv_message_house_hold_notice);
		messagePersonBillsTv = (TextView) v.findViewById(R.id.tv_message_person_bills);
		messagePromotionTv = (TextView) v.findViewById(R.id.tv_message_promotion_notice);
		messageFixTv = (TextView) v.findViewById(R.id.tv_message_fix_notice);

		tvPassOpen = (TextView) v.findViewById(R.id.tv_pass_open);
		tvUserOpen = (TextView) v.findViewById(R.id.tv_user_open);
		tvQrOpen = (TextView) v.findViewById(R.id.tv_qr_open);

		tvFaceManager = (TextView) v.findViewById(R.id.tv_face_manager);

		//标题栏
		titleBar = (MyTitleBar) v.findViewById(R.id.titlebar);
		titleBar.setChoiseText(R.string.smart_control, R.string.community_service);
		// A Japanese system language gets a smaller size of 15 for both choice labels.
		if ("ja".equals(AT_GetLanguage.getCurrSystemLanguage())) {
			titleBar.setChoiseTextSize(15, 15);
		}
		// The home icon is the default, so an empty or unknown mode keeps it.
		titleBar.setRightButtonImage(R.drawable.safety_home);
		String mode = ((SNHomePageActivity)getActivity()).getMode();
		if (!TextUtils.isEmpty(mode)) {
			if (mode.equals("home")) {
				titleBar.setRightButtonImage(R.drawable.safety_home);
			} else if(mode.equals("out")) {
				titleBar.setRightButtonImage(R.drawable.safety_out);
			} else if(mode.equals("sleep")) {
				titleBar.setRightButtonImage(R.drawable.safety_sleep);
			} else if(mode.equals("disarm")) {
				titleBar.setRightButtonImage(R.drawable.safety_disarm);
			}
		}
		titleBar.showChoise(true);
		titleBar.choiseWho(1);
		titleBar.setTitleColor(Color.parseColor("#089BC0"));
		titleBar.setTitleColorBackground(android.R.color.transparent);
		titleBar.setImageBackGroundRes(R.drawable.selector_transparent_login_btn);
		titleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);

		((SNHomePageActivity)getActivity()).setTitleBar(titleBar);
	}
	
	/**
	 * Does nothing before initViews has set titleBar. An unknown mode leaves the current icon in
	 * place, and mode must not be null because equals is called on it.
	 */
	public void changeDenfendMode(String mode) {
		if (titleBar != null) {
			if (mode.equals("home")) {
				titleBar.setRightButtonImage(R.drawable.safety_home);
			} else if(mode.equals("out")) {
				titleBar.setRightButtonImage(R.drawable.safety_out);
			} else if(mode.equals("sleep")) {
				titleBar.setRightButtonImage(R.drawable.safety_sleep);
			} else if(mode.equals("disarm")) {
				titleBar.setRightButtonImage(R.drawable.safety_disarm);
			}
		}
	}
	
	/**
	 * Only VISIBLE counts as shown; GONE or INVISIBLE both switch the layout to VISIBLE.
	 */
	private void showOrGoneRemoteLayout(){
		int vis = llRemoteLayout.getVisibility();
		if (vis == View.VISIBLE) {
			llRemoteLayout.setVisibility(View.GONE);
		} else {
			llRemoteLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches, each setting its own class and extras; an
		// unmatched id starts nothing.
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.tv_pass_open) {
			// The three door-opening entries differ only in the open_type extra: passtype,
			// usertype or qrtype.
			intent.putExtra("open_type", "passtype");
			intent.setClass(getContext(), RemoteAccessActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_user_open) {
			intent.putExtra("open_type", "usertype");
			intent.setClass(getContext(), RemoteAccessActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_qr_open) {
			intent.putExtra("open_type", "qrtype");
			intent.setClass(getContext(), RemoteAccessActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_request_fix) {//维修请求
			// Only the repair screen is started for a result, so its return refreshes the previews
			// at once; other screens rely on onResume.
			startActivityForResult(new Intent(getContext(), RequestFixActivity.class), myRequestCode);
		} else if (id == R.id.tv_request_complain) {//投诉请求
			startActivity(new Intent(getActivity(), RequestComplainActivity.class));
		} else if (id == R.id.tv_remote_door) {//远程开门
			showOrGoneRemoteLayout();
		} else if (id == R.id.ll_comunity_notice) {
			// Each list screen gets the same type key that updateUI uses to fill this row's
			// preview.
			intent.setClass(getActivity(), FixListActivity.class);
			intent.putExtra("type", "announcement");
			startActivity(intent);
		} else if (id == R.id.ll_house_hold_notice) {
			intent.setClass(getActivity(), FixListActivity.class);
			intent.putExtra("type", "notice");
			startActivity(intent);
		} else if (id == R.id.ll_person_bills) {
			intent.setClass(getActivity(), FixListActivity.class);
			intent.putExtra("type", "complaint");
			startActivity(intent);
		} else if (id == R.id.ll_promotion_notice) {
			intent.setClass(getActivity(), FixListActivity.class);
			intent.putExtra("type", "news");
			startActivity(intent);
		} else if (id == R.id.ll_fix_notice) {
			intent.setClass(getActivity(), FixListActivity.class);
			intent.putExtra("type", "repair");
			startActivity(intent);
		} else if (id == R.id.tv_face_manager) {
			intent.setClass(getActivity(), FaceManagerActivity.class);
			startActivity(intent);
		}

	}

}
