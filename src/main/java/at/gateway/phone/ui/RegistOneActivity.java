/*
 * Collects a phone number or email for either registration or password reset, lets the user pick
 * an area code, and asks the server to send a verification code. The intent extra "type" chooses
 * the flow: "regist" sends get_code_to_register, and any other value sends
 * get_code_to_modify_password; "forget_password" also prefills the saved account. isTelphone is
 * recomputed on every edit and decides the codetype field and the Japanese-locale check. The
 * server reply arrives in onDataCallback, which on success opens RegistTowActivity with the
 * cleaned number and the same type, then finishes this screen.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.views.ChoiseContryDialog;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.ATHelp;
import at.smarthome.AT_GetLanguage;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.ui.WebViewActivity;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.views.ClearEditText;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册-请输入号码 页面
 *
 */
public class RegistOneActivity extends ATActivityBase implements View.OnClickListener,
        OnRecyclerViewItemClickListener<String> {
    /**
     * Read once in onCreate; compared with "regist" when sending and with "forget_password" when
     * prefilling.
     */
    private String type;
    private LinearLayout ll_xieyi, llCountry;
    private TextView dealTv;  //《一句话协议》
    private ClearEditText numberPhomeEdt;//手机
    private Button nextBtn;
    private ImageView linePhoneImv,ivLine;
    /**
     * True when the text is an optional sign followed only by digits, per isInteger; set by the
     * prefill and again after every edit.
     */
    private boolean isTelphone;




    private TextView tvArea;
    /**
     * Parallel to areaCodes: dialog item i maps to areaCodes[i], so both resource arrays must keep
     * the same order and length.
     */
    private String[] areaArray;
    private String[] areaCodes;
    private String areaCode;
    private ChoiseContryDialog areaDialog;
  /**
   * Codetype value last put into a request; it is forwarded as "typecode" only on the
   * modify-password success path, and the next screen adds codetype to its resend only when this
   * is non-empty.
   */
  private String mType = "";

    /**
     * Stays "" unless the starting intent carries "from"; it is passed on so the next screen can
     * choose its action after a reset.
     */
    private String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_one);
        type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        findViews();
        setListener();
    }




    private void findViews() {
        tvArea = (TextView) findViewById(R.id.choise_contry);
        linePhoneImv = (ImageView) findViewById(R.id.registone_imv_line_phone);
        numberPhomeEdt = (ClearEditText) findViewById(R.id.registone_edt_number_phone);
        ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
        // The text watcher is attached later in setListener, so it does not fire for this setText
        // and isTelphone must be classified here by hand.
        if ("forget_password".equals(type)) {
            String account= ATApplication.getAccount();
            if (!TextUtils.isEmpty(account)) {
                numberPhomeEdt.setText(account);
                if (isInteger(account)) {
                    isTelphone = true;
                } else {
                    isTelphone = false;
                }
            }
        }
        llCountry = (LinearLayout) findViewById(R.id.ll_country);//选国家
        ivLine = (ImageView) findViewById(R.id.registone_imv_line_contry);
        nextBtn = (Button) findViewById(R.id.registone_btn_next);
        dealTv = (TextView) findViewById(R.id.registone_tv_deal);
        // The prefill above may already have filled the field, so the button starts enabled only
        // when the trimmed text is non-empty.
        if (!TextUtils.isEmpty(numberPhomeEdt.getText().toString().trim())) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
        ll_xieyi.setVisibility(View.INVISIBLE);
        llCountry.setVisibility(View.INVISIBLE);
        ivLine.setVisibility(View.INVISIBLE);
        nextBtn.setTextColor(getResources().getColor(R.color.text_white_50));

        areaArray = getResources().getStringArray(R.array.area_array);
        areaCodes = getResources().getStringArray(R.array.area_code);
        // The first area code is used until the user picks one in the dialog.
        areaCode = areaCodes[0];
        // This activity is the dialog's item listener, so a pick lands in onItemClick.
        areaDialog = new ChoiseContryDialog(this, Arrays.asList(areaArray), this);
    }



    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Other commands are ignored; a missing key throws, and the empty catch leaves the
            // screen unchanged.
            if (jsonObject.getString("cmd").equals("get_code_to_register")) {
                if (jsonObject.getString("result")
                        .equals("success")) {
                    Intent intent=new Intent(this,RegistTowActivity.class);
                    // The number is read again from the field when the reply arrives, not taken
                    // from the sent request.
                    intent.putExtra("numberPhone", getnumberPhone());
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                } else if (jsonObject.getString("result")
                        .equals("phone_registered")) {
                    LogUitl.d("phone_registered");
                    showToast(getString(R.string.text_regist_ed));
                }
                //忘记密码
            } else if (jsonObject.getString("cmd").equals("get_code_to_modify_password")) {
                if (jsonObject.getString("result").equals("success")) {
                    Intent intent=new Intent(this,RegistTowActivity.class);
                    intent.putExtra("numberPhone", getnumberPhone());
                    intent.putExtra("type", type);
                    intent.putExtra("typecode", mType);
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                    startActivity(intent);
                    finish();

                } else if (jsonObject.getString("result")
                        .equals("phone_not_found")) {
                    showToast(getString(R.string.wrong_account));
                }

            }

        } catch (Exception e) {

        }
    }


    private void setListener() {
        nextBtn.setOnClickListener(this);
        dealTv.setOnClickListener(this);
        numberPhomeEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This checks the raw length, so a single space enables the button; onClick still
                // sends nothing because getnumberPhone trims and strips spaces.
                if (s == null || s.length() == 0) {
                    nextBtn.setEnabled(false);
                } else {
                    nextBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Example: "138" gives true, "138a" gives false, and an emptied field gives true
                // because the pattern allows zero digits.
                if (isInteger(arg0.toString())) {
                    isTelphone = true;
                } else {
                    isTelphone = false;
                }
            }
        });
        findViewById(R.id.choise_contry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaDialog.show();
            }
        });
    }



    /**
     * The phone is sent as given, with areacode set to the current selection.
     */
    private void requstGetRegistCode(String numberPhone) {

        try {
            // 请求服务器给改手机发送验证码
            JSONObject params = new JSONObject();
            params.put("cmd", "get_code_to_register");
            params.put("phone", numberPhone);
            params.put("areacode", areaCode);
            if (isTelphone) {
                if (!"at".equals("at") && !"changhong".equals("at")) {
                    mType = "at";
                    params.put("codetype", mType);
                }
            } else {
                //发送邮件
                mType = getType();
                params.put("codetype", mType);
            }

            // The outcome comes back asynchronously through onDataCallback; an exception while
            // building the request is only printed.
            DataSendToServer.sendToServer(params);
        } catch (Exception e) {
           
            e.printStackTrace();
        }

    }

    private String getType() {
        return isTelphone ? "atte" : "atte_mail";
    }


    // 判断字符串是否为纯数字
    private boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }


    /**
     * 获得输入的手机号码
     * @return
     */
    private String getnumberPhone() {
        String numberPhone = numberPhomeEdt.getText().toString().trim();
        // Inner spaces are removed too: "138 0013 8000" becomes "13800138000".
        numberPhone = numberPhone.replace(" ", "");
        return numberPhone;
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {
            case R.id.registone_btn_next:
                //请求网络发送验证码
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    // When offline it returns before any request is built.
                    showToast(getString(at.smarthome.base.R.string.net_work_wrong));
                    return;
                }

                // Under a Japanese locale, numeric input is rejected with a format error, so only
                // non-numeric input goes on to a request there.
                if (isTelphone && AT_GetLanguage.isJp()) {
                    showToast(getString(R.string.data_format_error));
                } else if (!getnumberPhone().isEmpty()) {
                    // Only "regist" asks for a registration code; every other type, including
                    // "forget_password", asks for a modify-password code.
                    if (type.equals("regist")) {
                        requstGetRegistCode(getnumberPhone());
                    } else { //忘记密码
                        requstGetForgetPasswordCode(getnumberPhone());
                    }
                }

                break;
            case R.id.registone_tv_deal:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", "xieyi");
                startActivity(intent);
                break;


        }
    }


    /**
     * 忘记密码--获取验证码
     * @param numberPhone
     */

    private void requstGetForgetPasswordCode(String numberPhone) {

        try {
            JSONObject params = new JSONObject();
            params.put("cmd", "get_code_to_modify_password");
            params.put("phone", numberPhone);
            params.put("areacode", areaCode);
            if (isTelphone) {
                if (!"at".equals("at") && !"changhong".equals("at")) {
                    mType = "at";
                    params.put("codetype", mType);
                }
            } else {
                mType = getType();
                params.put("codetype", mType);
            }
            DataSendToServer.sendToServer(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, String t, int position) {
        tvArea.setText(t);
        // The position indexes areaCodes, so the code stays in step with the name t shown in
        // tvArea.
        areaCode = areaCodes[position];
        areaDialog.dismiss();
    }

}
