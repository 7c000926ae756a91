/*
 * Keeps one lazily made instance whose view field is both the overlay and the showing flag.
 * showShiNeijiMonitor places the call first and adds the overlay only if the SIP stack accepts it.
 * onDestory removes the overlay, clears view and hangs up. Both use the application context, so
 * neither needs an activity.
 */
package at.smarthome.shineiji.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.sip.atsipstack;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.shineiji.R;

/**
 * A small window floating over the screens (it needs the overlay permission) that watches an
 * indoor unit through the SIP stack: a "monitor" call with the unit's gesture password, hung up
 * when the window closes. One at a time; a tap on it goes to the WindowClickListener.
 */
public class ShiNeiJiCameraMonitorWindow {
    private static ShiNeiJiCameraMonitorWindow instance;
    private View view;
    private WindowClickListener windowClickListener;

    /**
     * synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized ShiNeiJiCameraMonitorWindow getIntstance() {
        if (instance == null) {
            instance = new ShiNeiJiCameraMonitorWindow();
        }
        return instance;
    }

    public boolean isShowing() {
        return view != null;
    }

    public void setWindowClickListener(WindowClickListener windowClickListener) {
        this.windowClickListener = windowClickListener;
    }

    public void showShiNeijiMonitor(String serviceName, String account, String md5Pass) {
        Context context = BaseApplication.getInstance();
        // A second show while one window is open is ignored: it neither calls nor adds a window.
        if (view != null) {
            return;
        }
        // A refused call leaves view null, so isShowing stays false and a later show can try
        // again.
        if (!atsipstack.Call(serviceName, account, "monitor", md5Pass)) {
            Toast.makeText(context, R.string.sn_call_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        view = LayoutInflater.from(context).inflate(R.layout.shi_nei_ji_camera_monitor_window, null);
        ((TextView) view.findViewById(R.id.tv_monitor)).setText(context.getString(R.string.sn_call_watching, account));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowClickListener != null) {
                    windowClickListener.clickWindow();
                }
            }
        });
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // A 160 by 120 dp box in the top end corner. FLAG_NOT_FOCUSABLE keeps key input with the
        // screen below it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(DensityUtils.dip2px(context, 160),
                DensityUtils.dip2px(context, 120), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }

    /**
     * Closes the window, if it is showing, and hangs up its call.
     */
    public static void onDestory() {
        ShiNeiJiCameraMonitorWindow window = getIntstance();
        if (window.view != null) {
            Context context = BaseApplication.getInstance();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window.view);
            // Clearing view makes isShowing false so the next show is not blocked. With no window
            // open, the call is not hung up.
            window.view = null;
            atsipstack.HangUpAll();
        }
    }

    public interface WindowClickListener {
        void clickWindow();
    }
}
