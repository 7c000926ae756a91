/*
 * Base fragment plumbing: a handler that forwards data messages to onDataCallback, plus toast and
 * loading-dialog helpers. Unlike the activity base, only messages with what 0 are handled, and all
 * others are ignored. The handler uses the looper of the thread that creates the fragment, and its
 * queue is emptied in onDestroy right after unregistering.
 */
package at.smarthome.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.LoadingDialog;

import org.json.JSONObject;

/**
 * Base fragment. It receives data messages through DataUpPretreatment from onCreate until
 * onDestroy.
 */
public class ATFragment extends Fragment {

    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    // A null obj is dropped; the cast assumes only JSONObject payloads arrive with
                    // what 0.
                    onDataCallback((JSONObject) msg.obj);
                }

            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getMyId(){
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onDataCallback(JSONObject jsonObject) {

    }

    /**
     * Uses getActivity(), so it must be called while the fragment is attached.
     */
    protected void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int rid) {
        // Passes the resource id straight to Toast, which resolves the string itself.
        Toast.makeText(getActivity(), rid, Toast.LENGTH_SHORT).show();
    }

    private LoadingDialog loadingDialog;

    protected void showLoadingDialog(String string) {
        // Replaces loadingDialog without dismissing one already shown; getContext() requires the
        // fragment to be attached.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.showDialogAndMsg(string);
    }

    protected void showLoadingDialog(int stringID) {
        showLoadingDialog(getString(stringID));
    }

    protected void dismissDialog(String string) {
        if (loadingDialog != null){
            loadingDialog.changeText(string);
            // Shows the final text, then defers the closing to dismissDelay.
            loadingDialog.dismissDelay();
        }
    }

    protected void dismissDialogId(int rid) {
        dismissDialog(getString(rid));
    }

    protected void justDissmissDialog() {
        if (loadingDialog != null){
            loadingDialog.dismissDialog();
        }
    }
}
