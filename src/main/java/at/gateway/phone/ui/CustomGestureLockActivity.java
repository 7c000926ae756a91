/*
 * Shows a gesture-lock pad and, once a pattern is drawn, hands it back to the caller. The caller
 * passes an int "flag" extra. Only flags 5 and 6 make a finished gesture return the pattern as
 * "pass", together with the caller's "devices" parcelable, through setResult(RESULT_OK), and close
 * the screen. Any other flag, including the default 0, leaves the pad open and ignores gestures.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.views.GestureLockView;

/**
 *  手势密码界面
 */
public class CustomGestureLockActivity extends SearchActivityBase implements GestureLockView.OnGestureFinishListener {

    private GestureLockView gv;
    /**
     * Read from the "flag" extra in init; stays 0 when the caller sends no extra, and then
     * OnGestureFinish never returns a result.
     */
    private int flag = 0;
    private TextView tvWarn;
    /**
     * The two accepted flag values, 5 and 6, behave identically here.
     */
    private final int getPassword = 5;
    private final int getLockPassword = 6;

    /**
     * 初始化界面
     *
     * @param savedInstanceState 保存的界面状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gesturelock_pass);
        findView();
        // init must run after findView because it writes to tvWarn and registers on gv.
        init();
    }

    /**
     * 查找控件
     */
    private void findView() {
        tvWarn = (TextView) findViewById(R.id.tv_warn);

        gv = (GestureLockView) findViewById(R.id.gv);
    }

    /**
     * 对视图设置初始化
     */
    private void init() {
        flag = getIntent().getIntExtra("flag",0);

        tvWarn.setText(getString(R.string.text_import_password));

        gv.setOnGestureFinishListener(this);
    }

    /**
     * 当手势密码输入完毕时触发的接口
     *
     * @param result 收集到的密码
     */
    @Override
    public void OnGestureFinish(String result) {
        if (flag == getPassword || flag == getLockPassword) {
            //得到密码
            Intent intent = new Intent();
            intent.putExtra("pass", result);
            // The caller's "devices" parcelable is put back unchanged so the result carries both
            // the pattern and its target; if the caller sent none, the extra is null.
            intent.putExtra("devices", (Parcelable) getIntent().getParcelableExtra("devices"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
