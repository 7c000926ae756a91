/*
 * Base activity that connects a screen to the DataUpPretreatment message feed, styles the status
 * bar, and offers shared toast, input-validation, dimming, keyboard and loading-dialog helpers. A
 * main-looper handler is registered with DataUpPretreatment in onCreate and removed in onDestroy.
 * Messages with what 0 reach onDataCallback and what 1 reach onResultCallBack, both on the main
 * thread. One loadingDialog field is shared by every show, change and dismiss helper, and onPause
 * dismisses it. RxJava disposables added through addSubscription are cleared in onDestroy. On API
 * 26, translucent or floating activities have their orientation reset and later orientation
 * requests ignored.
 */
package at.smarthome.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.utils.BaseConstant;
import at.smarthome.base.utils.LoadingDialog;
import at.smarthome.base.utils.StatusBarUtils;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ATActivityBase extends BBActivity {
    /**
     * Created lazily by addSubscription and cleared, not disposed, by unDisposable, so it can be
     * reused.
     */
    private CompositeDisposable compositeDisposable = null;
    protected Gson gson = new Gson();

    /**
     * Built on the main looper, so callbacks run on the UI thread whichever thread posts the
     * message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries a JSONObject in obj; a message with a null obj is dropped instead of
            // being passed on.
            if (msg.what == 0) {
                if (msg.obj != null) {
                    onDataCallback((JSONObject) msg.obj);
                }

            } else if (msg.what == 1) {
                // what 1 carries an integer result in arg1.
                onResultCallBack(msg.arg1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate. Android 8.0 (API 26) rejects a fixed screen
        // orientation for translucent or floating activities, so the declared orientation is
        // cleared first.
        if ((Build.VERSION.SDK_INT==26)&& isTranslucentOrFloating()) {
            fixOrientation();
        }

        super.onCreate(savedInstanceState);
        // Registered after super.onCreate; from here until onDestroy, incoming data is posted to
        // handler.
        DataUpPretreatment.setDataUPAndCallBack(handler);

        if (isNeedBlackStatusBar()){
            StatusBarUtils.StatusBarLightMode(this);
        }

        //实现透明状态栏
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why both flags change before the
            // colour is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setStatusBarColor(window);
        }
    }
    /**
     * Reads Activity's private mActivityInfo by reflection and sets its screenOrientation to -1,
     * the unspecified orientation; returns false if the field cannot be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hook for subclasses: returning true makes onCreate switch the status bar to light mode
     * through StatusBarUtils.
     */
    protected boolean isNeedBlackStatusBar(){
        return false;
    };

    /**
     * Default teal status bar colour, applied from onCreate only on Lollipop and above; subclasses
     * override it to change the colour.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window){
        window.setStatusBarColor(Color.parseColor("#009688"));
    }

    private void setOverflowMenu() {

        try {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            Field menueKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menueKeyField != null) {
                menueKeyField.setAccessible(true);
                menueKeyField.setBoolean(viewConfiguration, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent or floating window the request is dropped silently, which
        // keeps the orientation reset done in onCreate.
        if (Build.VERSION.SDK_INT==26&& isTranslucentOrFloating()) {

        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
    /**
     * Calls the platform's hidden ActivityInfo.isTranslucentOrFloating by reflection on the
     * window's internal Window styleable attributes. Any reflection failure yields false, and the
     * API 26 workaround is then skipped.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog when the screen leaves the foreground.
        justDissmissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑所有订阅
        unDisposable();
        // Unregisters first, then removeCallbacksAndMessages(null) drops everything already
        // queued, so no callback runs on a destroyed activity.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        handler.removeCallbacksAndMessages(null);
    }

    // 发送msg 0才会回调到这里
    public void onDataCallback(JSONObject jsonObject) {
    }

    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int rid) {
        showToast(getString(rid));
    }


    //正则表达式匹配手机号码
    protected boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before any matching. matches() needs the whole string
        // to fit, so exactly 11 digits pass and a 12-digit string fails.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    //密码为非汉字均可使用
    protected boolean isPassword(String passWord){
        // Accepts one or more characters outside the ideograph range in rex. An empty string fails
        // because of the +, and a null argument throws inside the try and also yields false; for
        // example, abc123 is true.
        boolean flag=false;
        try {
            String rex="[^\u4e00-\u9fa5]+";
            Pattern pattern=Pattern.compile(rex);
            Matcher matcher=pattern.matcher(passWord);
            flag=matcher.matches();
        } catch (Exception e) {

        }
        return flag;
    }

    public void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Makes the window half transparent with half dim; setScreenBgLight sets both values back
        // to 1.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    public void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        getWindow().setAttributes(lp);
    }

    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view to supply the window token; with no focus the keyboard is left
        // alone.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A single dialog reference shared by all the show, change and dismiss helpers below; each
     * show call replaces it with a new LoadingDialog.
     */
    protected LoadingDialog loadingDialog;

    protected void showLoadingDialog(String string) {
        // Uses BaseConstant.dismissDelay as the afterMsg value.
        showLoadingDialog(string, BaseConstant.dismissDelay);
    }

    protected void changeLoadingDialogText(String string) {
        if (loadingDialog != null){
            loadingDialog.changeText(string);
        }
    }

    protected void changeLoadingDialogText(String string,int millis) {
        if (loadingDialog != null){
            loadingDialog.changeText(string,millis);
        }
    }

    protected void showLoadingDialog(String loadingMsg,int afterMsg){
        // Dismisses a dialog still on screen before the reference is replaced, because after that
        // it could no longer be reached.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismissDialog();
        }
        loadingDialog=new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(loadingMsg,afterMsg);
    }

    /**
     * Variant whose dialog ignores touches outside it; it also sets the old reference to null
     * after dismissing it.
     */
    protected void showLoadingDialogNotDismiss(String loadingMsg){
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismissDialog();
            loadingDialog=null;
        }
        loadingDialog=new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(loadingMsg,false);
        loadingDialog.getDialog().setCanceledOnTouchOutside(false);
    }

    protected void showLoadingDialogNotDismiss(int loadingMsgID){
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismissDialog();
            loadingDialog=null;
        }
        // The dismiss above leaves loadingDialog null, so the delegated call skips its own dismiss
        // check.
        showLoadingDialogNotDismiss(getString(loadingMsgID));
    }

    public void showLoadingDialog(int loadingMsgID){
        showLoadingDialog(getString(loadingMsgID));
    }

    protected void showLoadingDialog(int loadingMsgID, int afterMsg) {
        showLoadingDialog(getString(loadingMsgID), afterMsg);
    }

    protected void showLoadingDialogWithLis(String loadingMsg, OnDismissListener listener) {
        // Unlike showLoadingDialog(String, int), this method and the listener overloads below
        // replace loadingDialog without dismissing a dialog that is already showing.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(loadingMsg, false);
        loadingDialog.setListener(listener);
    }

    protected void showLoadingDialog(String loadingMsg, int afterMsg, OnDismissListener listener) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(loadingMsg, afterMsg);
        loadingDialog.setListener(listener);
    }

    protected void showLoadingDialog(String loadingMsg, int afterMsg, OnDismissListener listener, boolean isSearch) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(loadingMsg, afterMsg);
        loadingDialog.setListener(listener);
    }

    protected void dismissDialog(String string) {
        if (loadingDialog != null){
            // Shows a final message, then leaves the closing to LoadingDialog.dismissDelay instead
            // of closing at once.
            loadingDialog.changeText(string);
            loadingDialog.dismissDelay();
        }
    }

    protected void dismissDialogId(int rid) {
        dismissDialog(getString(rid));
    }

    protected void removeDialogListener() {
        if (loadingDialog != null){
            loadingDialog.setListener(null);
        }
    }

    /**
     * Closes the dialog immediately but keeps the reference, so the change and dismiss helpers
     * still act on it.
     */
    public void justDissmissDialog() {
        if (loadingDialog != null){
            loadingDialog.dismissDialog();
        }
    }

    protected void addSubscription(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // made after dispose; clear() alone leaves the container usable.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        // Null or already disposed subscriptions are ignored.
        if (disposable != null && !disposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    protected void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() disposes every tracked subscription but leaves the container open for later
            // addSubscription calls.
            compositeDisposable.clear();
        }
    }
}
