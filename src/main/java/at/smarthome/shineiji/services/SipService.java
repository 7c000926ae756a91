package at.smarthome.shineiji.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.text.TextUtils;

import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.SocketServer;

/**
 * The SIP stack's service: registers the signed-in account (its app password) on the server's
 * public line, as ChoiseBigDevicesActivity does again after a logout, so the indoor units can be
 * called and watched (CallActivityTransferActivity, ShiNeiJiCameraMonitorWindow).
 */
public class SipService extends Service {
    private static final int SIP_PORT = 8080;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SocketServer.toForeground(this);
        String account = BaseApplication.getInstance().getUserAccount();
        if (!TextUtils.isEmpty(account)) {
            String password = BaseApplication.getInstance().getUserPassword();
            atsipstack.ChangeUsername(account, password);
            atsipstack2.ChangeUsername(account, password);
            atsipstack2.ReflashRegister();
            atsipstack.Register("public", HttpUrlUtil.getServerIp(), SIP_PORT, 1);
            atsipstack.ConnectPublic(1);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
