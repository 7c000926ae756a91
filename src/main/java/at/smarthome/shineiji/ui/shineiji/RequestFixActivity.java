/*
 * Lets the user send a repair request to the current community. On create it finds the community
 * whose friend id appears in the stored target account, then builds the views and a popup for
 * choosing one of two repair types. On submit it checks the description, wraps the request in a
 * send_msg JSON command, sends it to the server and keeps it in jsonO. When a successful
 * "community" reply reaches onDataCallback, the kept repair entry is written to the local message
 * table and the activity finishes. getNowCommunity runs before initData, which reads nowCommunity,
 * and initViews runs before initData and initEvent, which both use the found views.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ChoiseCommunityAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestFixActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener{

	private Context mContext;
	//社区列表
	private ListView choiseCommLv;
	//选择社区列表的布局
	private RelativeLayout rlChoiseCommLv;
	private ChoiseCommunityAdapter adapter;
	
	private MyTitleBar titleBar;	//标题栏
	//选择类型的箭头图标
	private ImageView typeArrowIv;
	//选择的类型文字
	private TextView typeTv;
	//问题描述
	private EditText descriptionEdt;
	//确定按钮
	private Button sureBtn;
	private MessageBeanDao mbDao;
	private PopupWindow fixTypePopupWindow;
	//类型
	private String fixType = null;
	private TextView tvLabel;
	/**
	 * Stays null when no community matches; submit then shows the add-village toast instead of
	 * sending.
	 */
	private FriendInfo nowCommunity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_fix);
		getNowCommunity();
		initViews();
		initData();
		initEvent();
	}
	/**
	 * Matching uses contains, so the stored account only has to include a community's friend id as
	 * a substring; the first match in list order wins. An empty account or a null list leaves
	 * nowCommunity null.
	 */
	private void getNowCommunity() {
		//目前社区
		String strMac = BaseApplication.getObject("targetAccount");
		List<FriendInfo> list = BaseApplication.getInstance().baseGetCommunitys();//获取全部社区
		if (list != null && !TextUtils.isEmpty(strMac)) {
			for (FriendInfo community : list) {
				if(strMac.contains(community.getFriend())) {
					nowCommunity = community;
					break;
				}
			}
		}
	}
	
	private void initData(){
		adapter = new ChoiseCommunityAdapter(this);
		choiseCommLv.setAdapter(adapter);
		mbDao = new MessageBeanDao(this);
		
		fixType = getResources().getString(R.string.text_type_fix_water_pipe);
		typeTv.setText(fixType);

		// The title bar shows the community name only when one was found; otherwise it keeps its
		// layout text.
		if (nowCommunity != null) {
			titleBar.setRightButtonText(nowCommunity.getFriend_name());
		}
	}
	
	private void initEvent() {
		typeArrowIv.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		findViewById(R.id.rl_fix).setOnClickListener(this);
		choiseCommLv.setOnItemClickListener(this);
		rlChoiseCommLv.setOnClickListener(this);

		descriptionEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The label counts the raw text, including spaces. For example, 12 characters give
				// "(12)", and 600 characters show the word_500 string instead of a number. Submit
				// checks the trimmed length instead.
				if (s.toString().length() > 500) {
					tvLabel.setText(
							getString(R.string.text_fix_description) +
							"(" + getString(R.string.word_500) + ")");
				} else {
					tvLabel.setText(
							getString(R.string.text_fix_description) +
							"(" + s.toString().length() + ")");
				}

			}
		});
	}
	
	private void initViews() {
		mContext = this;
		tvLabel = (TextView) findViewById(R.id.tv_label);
		choiseCommLv = (ListView) findViewById(R.id.listcomm);
		rlChoiseCommLv = (RelativeLayout) findViewById(R.id.rl_choisecomm);
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		typeArrowIv = (ImageView) findViewById(R.id.iv_arrow_type_request_fix);
		typeTv = (TextView) findViewById(R.id.tv_type_request_type);
		descriptionEdt = (EditText) findViewById(R.id.edt_description_request_fix);
		sureBtn = (Button) findViewById(R.id.btn_sure_request_fix);
		initPopUnWindow();
		
	}
	
	/**
	 * Both popup rows set fixType and typeTv, give their own text the highlight colour, show their
	 * own check icon, reset the other row to black and hidden, and close the popup. Only these two
	 * values can ever be chosen.
	 */
	private void initPopUnWindow(){
		fixTypePopupWindow = new PopupWindow(this);
		View contentViewPopUpWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_request_fix, null, false);
		fixTypePopupWindow.setContentView(contentViewPopUpWindow);
		fixTypePopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		fixTypePopupWindow.setOutsideTouchable(true);//外部可以touch
		fixTypePopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//布局的控件
		final TextView waterPipeTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_fix_water_pipe);
		final ImageView waterPipeChoiceIv = (ImageView) contentViewPopUpWindow.findViewById(R.id.iv_choice_water_pipe);
		final TextView circuitTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_fix_circuit);
		final ImageView circuitChoiceIv = (ImageView) contentViewPopUpWindow.findViewById(R.id.iv_choice_circuit);
		
		contentViewPopUpWindow.findViewById(R.id.rl_type_fix_water_pipe).setOnClickListener(
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fixType = getResources().getString(R.string.text_type_fix_water_pipe);
				typeTv.setText(fixType);
				waterPipeTv.setTextColor(
						getResources().getColor(R.color.home_title_color));
				waterPipeChoiceIv.setVisibility(View.VISIBLE);
				circuitTv.setTextColor(
						getResources().getColor(R.color.black));
				circuitChoiceIv.setVisibility(View.GONE);
				fixTypePopupWindow.dismiss();
			}
		});
		
		contentViewPopUpWindow.findViewById(R.id.rl_type_fix_circuit).setOnClickListener(
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fixType = getResources().getString(R.string.text_type_fix_circuit);
				typeTv.setText(fixType);
				waterPipeTv.setTextColor(
						getResources().getColor(R.color.black));
				waterPipeChoiceIv.setVisibility(View.GONE);
				circuitTv.setTextColor(
						getResources().getColor(R.color.home_title_color));
				circuitChoiceIv.setVisibility(View.VISIBLE);
				fixTypePopupWindow.dismiss();
			}
		});
		
	}
	
	/**
	 * The popup is always anchored below the arrow icon, even when it is opened from the rl_fix
	 * row.
	 */
	private void showOrDisMissPop() {
		if(fixTypePopupWindow.isShowing()){
			fixTypePopupWindow.dismiss();
		}else{
			fixTypePopupWindow.showAsDropDown(typeArrowIv);
		}
	}
	
	@Override
	public void onClick(View v) {
		ATHelp.setClickDelay(v, 500);
		
		int id = v.getId();
		if (id == R.id.rl_fix || id == R.id.iv_arrow_type_request_fix) {
			//出现/隐藏选择条件栏方法
			showOrDisMissPop();
		} else if (id == R.id.btn_sure_request_fix) {
			
			// Validation uses the trimmed text, while excuteFixRequest reads the field again
			// without trimming.
			String content = descriptionEdt.getText().toString().trim();
			
			if (TextUtils.isEmpty(content)) {//不能为空
				showToast(getResources().getString(R.string.text_hint_fix_description));
			} else if (content.length() > 500) {
				showToast(R.string.word_500);
			} else {
				// The checks run in order: empty text, more than 500 characters, no community. A
				// request is sent only when all three pass.
				if (nowCommunity == null || nowCommunity.getFriend() ==null) {
					showToast(getResources().getString(R.string.please_add_village));
				} else {
					excuteFixRequest();//向服务器发送数据
				}
			}
			
		} else if (id == R.id.rl_choisecomm) {
			rlChoiseCommLv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps the last request sent so that onDataCallback can read its repair entry back; it is
	 * null until the first send.
	 */
	JSONObject jsonO = null;
	private void excuteFixRequest(){
		//向服务发送请求
		try {
			// Without a current device friend, nothing is sent and no loading dialog appears, so
			// the press has no visible effect.
			FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
			if (friendInfo != null) {
				jsonO = new JSONObject();
				jsonO.put("cmd","send_msg");
				jsonO.put("to_username",nowCommunity.getFriend());
				jsonO.put("subject","community");
				
				JSONObject requestJson = new JSONObject();
				requestJson.put("servicetype", "repair");
				requestJson.put("servicetitle", fixType);
				requestJson.put("servicetime", 
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				requestJson.put("content", descriptionEdt.getText().toString());
				
				// The data array always holds exactly one repair entry.
				JSONArray datasJson = new JSONArray(); 
				datasJson.put(requestJson);
				
				JSONObject msgJson = new JSONObject();
				msgJson.put("type","service");
				msgJson.put("source", " indoor");
				msgJson.put("destination","service");
				// sip carries the current device's account, while to_username carries the
				// community's account.
				msgJson.put("sip",friendInfo.getFriend());//当前设备的账号
				msgJson.put("data",datasJson);	//传递json数组
				jsonO.put("msg",msgJson);	//消息是json对象
				DataSendToServer.sendToServer(jsonO);
				
				// The dialog is shown only after sendToServer returns without throwing;
				// onDataCallback closes it on success.
				showLoadingDialog(getString(R.string.loading));//等待对话框
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Any reply with result "success" and subject "community" is taken as the answer to
			// the last request. The saved fields come from jsonO, not from the reply. A missing
			// key throws and is only logged, leaving the loading dialog open.
			if ("success".equals(jsonObject.get("result"))) {
				//发送成功
				if ("community".equals(jsonObject.getString("subject"))) {
					if (jsonO != null) {
						JSONObject jsonObject2 = jsonO.getJSONObject("msg");
						JSONArray array = jsonObject2.getJSONArray("data");
						if (array != null) {
							//循环遍历获取json数组中的json元素
							for (int i = 0; i < array.length(); i++) {
								JSONObject temp = array.getJSONObject(i);
								String serviceType = temp.getString("servicetype");
								// Since excuteFixRequest puts a single "repair" entry, this branch
								// runs once, saves the entry and finishes; a non-repair first
								// entry returns without saving.
								if (serviceType.equals("repair")) {
									dismissDialog(getString(R.string.success));
									
									MessageBean mb = new MessageBean();
									mb.setContent(temp.getString("content"));
									mb.setMessagetype(serviceType);
									mb.setContenttype("service");
									mb.setCreatetime(temp.getString("servicetime"));
									mb.setTitle(temp.getString("servicetitle"));
									// The entry is stored as if it came from the community account
									// the request was sent to.
									mb.setFrom_username(nowCommunity.getFriend());

									mbDao.addMsg(mb);//数据库工具类添加数据
									finish();
								} else {
									return;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e, "保存数据库异常？");
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
