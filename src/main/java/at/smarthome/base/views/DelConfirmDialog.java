/*
 * A confirmation dialog built from one inflated layout with a title, a message and two text
 * buttons. Callers set the texts with either setText overload and register a DelConfirmLis. A tap
 * on the confirm button calls delConfirmSure and leaves the dialog open, so the listener must
 * dismiss it. Without a listener, the confirm button dismisses the dialog itself. Any other click
 * closes it.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.inter.DelConfirmLis;

/**
 * Asks the user to confirm. The confirm button only tells the listener (the caller dismisses);
 * the other button closes the dialog.
 */
public class DelConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle, tvContent, tvSure, tvCancel;
    private DelConfirmLis lis;

    public DelConfirmDialog(Context context) {
        super(context, R.style.wifiDialog);
        // The view is inflated without a parent, and setContentView attaches it, so the four views
        // found below are the ones shown.
        View view = LayoutInflater.from(context).inflate(R.layout.del_confirm_dialog, null, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_del_confirm_title);
        tvContent = (TextView) view.findViewById(R.id.tv_del_confirm_content);
        tvSure = (TextView) view.findViewById(R.id.tv_del_confirm_sure);
        tvCancel = (TextView) view.findViewById(R.id.tv_del_confirm_cancel);
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        setContentView(view);
    }

    public void setDelConfirmLis(DelConfirmLis lis) {
        this.lis = lis;
    }

    /**
     * Changes only the message; the title and button texts keep what the layout or an earlier call
     * set.
     */
    public void setText(String content) {
        tvContent.setText(content);
    }

    /**
     * sureText is the confirming button, cancelText the closing one; an empty text hides its
     * button.
     */
    public void setText(String title, String content, String sureText, String cancelText) {
        tvTitle.setText(title);
        tvContent.setText(content);
        setButton(tvSure, sureText);
        setButton(tvCancel, cancelText);
    }

    private void setButton(TextView button, String text) {
        button.setText(text);
        // TextUtils.isEmpty is true for null as well as "", and GONE takes the button out of the
        // layout. For example, cancelText "" leaves only the confirm button.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two text buttons have this listener, so every click that is not confirm is the
        // cancel button.
        if (v.getId() == R.id.tv_del_confirm_sure) {
            if (lis != null) {
                lis.delConfirmSure();
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
