/*
 * Builds a reusable title bar by inflating title_bar_layout into this RelativeLayout and exposing
 * setters that show, hide, restyle or relabel its back, title, right, QR, call, cancel and
 * two-choice views. The constructor reads styled attributes into fields first, and init then
 * copies them into the views, so those fields must be set before init runs. Clicks on the back,
 * right, QR and choice views come through onClick, which forwards each to its registered listener;
 * back falls back to finishing the host Activity. An optional countdown runs a Timer whose task
 * posts to the handler once a second, and detaching and re-attaching the view pause and resume it.
 */
package at.smarthome.base.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.R;
import at.smarthome.base.inter.CenterClick;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.TitleQRClick;
import at.smarthome.base.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MyTitleBar extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private String rightBtText;
    private String title;
    /**
     * Defaults used when an attribute is absent: the right image and the choice row are hidden,
     * and the back icon is shown.
     */
    private boolean showBtImgFlag = false;
    private boolean showChoise = false;
    private boolean showib = true;
    private ImageButton imgCall;
    private ImageView ibBack, ibRightImg,
            imgIndicator, imgIndicatorSafe;
    private RelativeLayout rlTitle;
    /**
     * Seconds left in the countdown; only the handler decrements it, and onAttachedToWindow
     * resumes from whatever value it holds.
     */
    private int timeCount;
    private TextView tvTitle, tvRightText, tvTimeDelay, tvCancel;

    private ImageView statusBar;
    private TitleClickInter inter;
    private Button leftChoiseBt, rightChoiseBt;
    /**
     * Drawable resource id from the title_color_drawable attribute, or selector_login_btn when
     * absent; init uses it as the background of the back icon, the title area and the right
     * button.
     */
    private int titleColorBackground;
    /**
     * Text colour of whichever choice button is highlighted; init loads it, and setTitleColor only
     * affects later choiseWho calls.
     */
    private int titleColor;
    private CenterClick centerClick;
    private RelativeLayout rightButton;
    private MyTimerTask timeTask;
    /**
     * Null means no countdown is running; startTime builds a new Timer because a cancelled one
     * cannot schedule again.
     */
    private Timer timer;
    /**
     * Set when the view is detached while a timer exists, so onAttachedToWindow knows to restart
     * the countdown.
     */
    private boolean timerPaused;
    private TitleBarClickBackListener titleBackInter;
    private ImageButton ibQRButton;
    private TitleQRClick titleQRClick;
    private LinearLayout llChoise;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Worked example: setDelay(3) gives ticks showing (2s), (1s) and (0s) one second
            // apart, and the fourth tick finds 0, hides the text and stops the timer.
            if (timeCount <= 0) {
                tvTimeDelay.setVisibility(View.GONE);
                stopTimeThread();
            } else {
                timeCount--;
                tvTimeDelay.setText("(" + timeCount + "s)");
            }
        }

    };

    public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init because init copies title, rightBtText, the visibility
        // flags and the background id into the inflated views.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.mytitlebar, defStyleAttr, 0);
        title = typedArray.getString(R.styleable.mytitlebar_bartext);
        rightBtText = typedArray.getString(R.styleable.mytitlebar_bttext);
        showBtImgFlag = typedArray.getBoolean(R.styleable.mytitlebar_show_r_img,
                false);
        showib = typedArray.getBoolean(R.styleable.mytitlebar_show_ib, true);
        showChoise = typedArray.getBoolean(R.styleable.mytitlebar_show_choise,
                false);
        titleColorBackground = typedArray.getResourceId(
                R.styleable.mytitlebar_title_color_drawable,
                R.drawable.selector_login_btn);
        typedArray.recycle();
        init(context);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitleBarClickBackListener(
            TitleBarClickBackListener titleBackInter) {
        this.titleBackInter = titleBackInter;
    }

    public MyTitleBar(Context context) {
        this(context, null);
    }

    /**
     * Default back action, used when no TitleBarClickBackListener is set; with a context that is
     * not an Activity it does nothing.
     */
    public void clickBack() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setCeneterClick(CenterClick click) {
        centerClick = click;
    }

    public void setClickListener(TitleClickInter inter) {
        this.inter = inter;
    }

    public void showRightButton(boolean flag) {
        // INVISIBLE rather than GONE, so the hidden right button still takes up its space in the
        // layout.
        int visibility = flag ? View.VISIBLE : View.INVISIBLE;
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonBgGone() {
        rightButton.setBackground(null);
    }

    /**
     * Disabling blocks clicks on the right button and dims its text to half opacity; enabling
     * restores full opacity.
     */
    public void isRightEnable(boolean flag) {
        if (flag) {
            rightButton.setEnabled(true);
            tvRightText.setAlpha(1);
        } else {
            rightButton.setEnabled(false);
            tvRightText.setAlpha((float) 0.5);
        }
    }

    public void setRightButtonText(String str) {
        tvRightText.setText(str);
    }

    public void setRightButtonTextMaxWidth(int width) {
        tvRightText.setMaxWidth(width);
    }

    public void setRightBtTextImage(int resId) {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's own size; the icon sits left of the text, with 3.33 dp (converted to pixels)
        // between them.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        tvRightText.setCompoundDrawables(drawable, null, null, null);
        tvRightText.setGravity(Gravity.CENTER);
        tvRightText.setCompoundDrawablePadding(DensityUtils.dip2px(
                getContext(), 3.33f));
    }

    public TextView getTvRightText() {
        return tvRightText;
    }

    public void showRightButtonImg(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        ibRightImg.setVisibility(visibility);
    }

    public View getibRightImg() {
        return ibRightImg;
    }

    public void showIndicator(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        imgIndicator.setVisibility(visibility);
    }

    public void showRightIndicator(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        imgIndicatorSafe.setVisibility(visibility);
    }

    public void showBackIb(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        ibBack.setVisibility(visibility);
    }

    public void showImgCall(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        imgCall.setVisibility(visibility);
    }

    public void setImgCallListener(View.OnClickListener click) {
        imgCall.setOnClickListener(click);
    }

    public void setTitleQRClick(TitleQRClick titleQRClick) {
        this.titleQRClick = titleQRClick;
    }

    public void showIbQRButton(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        ibQRButton.setVisibility(visibility);
    }

    /**
     * Shows the QR button before setting its image, so callers need no separate showIbQRButton
     * call; setRightButtonImage and setLeftButtonImage do the same for their views.
     */
    public void setQRButtonDrawable(int resId) {
        showIbQRButton(true);
        ibQRButton.setImageResource(resId);
    }

    public void setQRButtonDrawableColor(int resId) {
        ibQRButton.setColorFilter(getResources().getColor(resId));
    }

    public void setRightButtonImage(int res) {

        showRightButtonImg(true);
        ibRightImg.setImageResource(res);
    }

    public void setRightButtonImageColor(int res) {
        ibRightImg.setColorFilter(getResources().getColor(res));
    }

    public void setLeftButtonImage(int res) {
        showBackIb(true);
        ibBack.setImageResource(res);
    }

    public View getRightButton() {
        return rightButton;
    }

    public void setTitleColorBackground(int drawable) {
        rlTitle.setBackgroundResource(drawable);
    }

    public void setRightButtonBackground(int drawable) {
        rightButton.setBackgroundResource(drawable);
    }

    public void setImgBackDrawable(int drawable) {
        ibBack.setImageResource(drawable);
    }

    public void setImageBackGroundRes(int drawable) {
        ibBack.setBackgroundResource(drawable);
    }

    private void init(Context context) {
        this.context = context;

        View viewTitle = LayoutInflater.from(context).inflate(
                R.layout.title_bar_layout, null);
        ibQRButton = (ImageButton) viewTitle.findViewById(R.id.ib_qr);
        llChoise = (LinearLayout) viewTitle.findViewById(R.id.ll_choise);
        // The back, right, QR and both choice views use this class as their listener; the call
        // button and the cancel text get their listeners directly from callers.
        ibQRButton.setOnClickListener(this);
        imgCall = (ImageButton) viewTitle.findViewById(R.id.img_call);
        ibBack = (ImageView) viewTitle.findViewById(R.id.img_back);
        rlTitle = (RelativeLayout) viewTitle.findViewById(R.id.mai_ll_title);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) viewTitle.findViewById(R.id.tv_title);
        imgIndicatorSafe = (ImageView) viewTitle
                .findViewById(R.id.img_indicator_safe);
        statusBar = (ImageView) viewTitle.findViewById(R.id.status_bar);
        rightButton = (RelativeLayout) viewTitle.findViewById(R.id.bt_right);
        rightButton.setOnClickListener(this);
        tvRightText = (TextView) viewTitle.findViewById(R.id.bt_text);
        ibRightImg = (ImageView) viewTitle.findViewById(R.id.ib_img);
        tvTimeDelay = (TextView) viewTitle.findViewById(R.id.tv_timedelay);
        tvCancel = (TextView) viewTitle.findViewById(R.id.bt_cancel);
        imgIndicator = (ImageView) viewTitle.findViewById(R.id.img_indicator);
        leftChoiseBt = (Button) viewTitle.findViewById(R.id.bt1);
        rightChoiseBt = (Button) viewTitle.findViewById(R.id.bt2);
        leftChoiseBt.setOnClickListener(this);
        rightChoiseBt.setOnClickListener(this);
        // Apply the attribute values read in the constructor; a null title or right text leaves
        // that view empty.
        tvTitle.setText(title);
        tvRightText.setText(rightBtText);
        showRightButtonImg(showBtImgFlag);
        showBackIb(showib);
        showChoise(showChoise);
        setImageBackGroundRes(titleColorBackground);
        setTitleColorBackground(titleColorBackground);
        setRightButtonBackground(titleColorBackground);
        if (Build.VERSION.SDK_INT < 19) {
            statusBar.setVisibility(View.GONE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        titleColor = context.getResources().getColor(R.color.titleColor);
        addView(viewTitle);
    }

    public void showChoise(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        llChoise.setVisibility(visibility);
    }

    public void setBackTint(int colorId) {
        ibBack.setColorFilter(getResources().getColor(colorId));
    }

    public void setTitle(String str) {
        // Null or empty strings are ignored, leaving the previous title in place.
        if (!TextUtils.isEmpty(str))
            tvTitle.setText(str + "");
    }

    public void setTvTitleColor(int resId) {
        tvTitle.setTextColor(getResources().getColor(resId));
    }

    public void setTvTitleMaxWidth(int length) {
        // Text wider than the limit is cut with an ellipsis at its end.
        tvTitle.setMaxWidth(length);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDelay(int delay) {
        // Zero or negative delays are ignored and leave any running countdown untouched; a
        // positive delay restarts the countdown from the new value.
        if (delay > 0) {
            tvTimeDelay.setVisibility(View.VISIBLE);
            timeCount = delay;
            startTime();
        }
    }

    private void startTime() {
        // Stops any earlier timer first, so two tasks never tick the same counter; the first tick
        // fires at once, then one follows every 1000 ms.
        stopTimeThread();
        timeTask = new MyTimerTask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timeTask, 0, 1000);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown paused by onDetachedFromWindow, starting from the seconds that
        // remained.
        if (timerPaused) {
            timerPaused = false;
            startTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a live timer marks the countdown as paused; clearing queued messages stops ticks
        // that were already posted from arriving after detach.
        if (timer != null) {
            timerPaused = true;
            stopTimeThread();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void stopTimeThread() {
        // Each object is nulled after cancel, so repeated calls do nothing and startTime knows to
        // build a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
    }

    public void setChoiseText(int stringId1, int stringId2) {
        // Resolves the string resources and delegates to the String overload, so the same
        // empty-label hiding applies.
        setChoiseText(context.getString(stringId1), context.getString(stringId2));
    }

    public void setChoiseTextSize(int size1, int size2) {
        leftChoiseBt.setTextSize(size1);
        rightChoiseBt.setTextSize(size2);
    }

    public void setChoiseText(String str1, String str2) {
        // A null or empty label hides its button, and nothing here makes a hidden button visible
        // again.
        if (!TextUtils.isEmpty(str1)) {
            leftChoiseBt.setText(str1);
        } else {
            leftChoiseBt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(str2)) {
            rightChoiseBt.setText(str2);
        } else {
            rightChoiseBt.setVisibility(View.GONE);
        }
    }

    private void choiseLeft() {
        // Highlights the left button with the white left drawable and titleColor text, while the
        // right button gets white text on the title-coloured drawable; choiseRight mirrors this.
        leftChoiseBt.setTextColor(titleColor);
        rightChoiseBt.setTextColor(context.getResources()
                .getColor(R.color.white));
        leftChoiseBt.setBackgroundResource(R.drawable.left_radius_white_color);
        rightChoiseBt
                .setBackgroundResource(R.drawable.right_radius_title_color2);
    }

    private void choiseRight() {
        leftChoiseBt.setTextColor(context.getResources()
                .getColor(R.color.white));
        rightChoiseBt.setTextColor(titleColor);
        leftChoiseBt.setBackgroundResource(R.drawable.left_radius_title_color2);
        rightChoiseBt.setBackgroundResource(R.drawable.right_radius_white_color);
    }

    public void choiseWho(int who) {
        // 0 highlights the left button, 1 highlights the right one, and any other value leaves
        // both buttons as they are.
        switch (who) {
            case 0:
                choiseLeft();
                break;
            case 1:
                choiseRight();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        // R.id values are not constants in a library module, so no switch here
        int id = v.getId();
        // Back goes to the registered TitleBarClickBackListener if there is one, and otherwise to
        // clickBack; the other views do nothing when their listener is null.
        if (id == R.id.img_back) {
            if (titleBackInter != null) {
                titleBackInter.clickBack();
            } else {
                clickBack();
            }
        } else if (id == R.id.bt_right) {
            Log.e("xhc", "-------右键----");
            if (inter != null) {
                inter.rightClick();
            }
        } else if (id == R.id.ib_qr) {
            if (titleQRClick != null) {
                titleQRClick.clickQRButton();
            }
        } else if (id == R.id.bt1) {
            if (centerClick != null) {
                // The choice buttons report 0 for left and 1 for right, the same indices choiseWho
                // accepts; the highlight is not changed here, so a listener must call choiseWho
                // itself.
                centerClick.buttonChoise(0);
            }
        } else if (id == R.id.bt2) {
            if (centerClick != null) {
                centerClick.buttonChoise(1);
            }
        }
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * 设置CancelButton是否可见
     *
     * @param visiable true: 可见
     */
    public void setCanceButtonVisiable(boolean visiable) {
        if (visiable) {
            tvCancel.setVisibility(VISIBLE);
        } else {
            tvCancel.setVisibility(GONE);
        }
    }

    /**
     * 设置Cancel文字
     *
     * @param text cancel文字
     */
    public void setCanceButtonText(String text) {
        // Setting the text also shows the cancel view, so no separate visibility call is needed.
        tvCancel.setVisibility(VISIBLE);
        tvCancel.setText(text);
    }

    /**
     * 设置CancelButton的点击响应
     *
     * @param onClickListener OnClickListener
     */
    public void setOnCancelClickListener(OnClickListener onClickListener) {
        // Attached straight to the cancel view, so these clicks bypass onClick.
        tvCancel.setOnClickListener(onClickListener);
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts an empty message and leaves all view
            // changes to the handler.
            handler.sendEmptyMessage(0);
        }
    }

}
