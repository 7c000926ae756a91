/*
 * Shows a dialog with a text field for entering a name and reports the outcome to an
 * InputNickNameDialogInter listener. Setters adjust the field before showing. Each call that sets
 * input filters replaces the earlier ones, so the last of init, setEtMaxLength and setETText2
 * decides the limit. Confirming runs non-empty text through an InputUtils special-character check
 * before the listener gets it and the dialog closes. Cancelling closes first, then tells the
 * listener.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.R;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.utils.InputUtils;
import at.smarthome.base.utils.RegularUtil;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称dialog
 */

public class InputNickNameDialog extends Dialog implements View.OnClickListener {

    private InputNickNameDialogInter lis;
    private EditText et;
    private TextView tvWarn, tvHint, tvReset;
    /**
     * Serves as the limit given to the filter set in init, and in setEtText decides whether the
     * caret is moved.
     */
    private static int MAX_MESSAGE_LENGTH = 15;

    public void setInputNickNameDialogInter(InputNickNameDialogInter lis) {
        this.lis = lis;
    }

    public InputNickNameDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.input_nick_name_dialog_layout, null, false);
        AutoUtils.auto(view);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(this);
        et = (EditText) view.findViewById(R.id.et_inputname);
        tvWarn = (TextView) view.findViewById(R.id.tv_title);
        // tvWarn holds the view with id tv_title and tvHint the one with id tv_warn. onClick shows
        // tvWarn when the input is empty.
        tvHint = (TextView) view.findViewById(R.id.tv_warn);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        et.setFilters(new InputFilter[]{new RegularUtil.LengthAndEmoijFilter(MAX_MESSAGE_LENGTH)});
        setContentView(view);
    }

    /**
     * Only makes the reset view visible and returns it; the caller attaches any click handling.
     */
    public View getResetView() {
        tvReset.setVisibility(View.VISIBLE);
        return tvReset;
    }

    public void setTvText(String text) {
        if (null != tvWarn) {
            tvWarn.setText(text);
        }
    }

    public void setTvWordHint(String text) {
        if (null != tvHint) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setTextColor(Color.parseColor("#575757"));
            tvHint.setText(text);
        }
    }

    public void setEtMaxLength(int length) {
        if (null != et) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setEtHint(String hint) {
        if (null != et) {
            et.setHint(hint);
        }
    }
    public void setETText2(String text2){
        if (null != et) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            // On each change the watcher filters the whole text. If anything was removed, it
            // writes the result back and puts the caret at the end. That write fires the watcher
            // again, but the second pass removes nothing and stops there.
            et.addTextChangedListener(new TextWatcher() {
                String str;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strs = et.getText().toString();
                    str = stringFilter(strs.toString());
                    if (!strs.equals(str)) {
                        et.setText(str);
                        et.setSelection(str.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // This initial text also passes through the watcher, so for example "Ab c1" is shown
            // as "b c".
            et.setText(text2);
                et.setSelection(et.getText().toString().length());
            }
        }
        //只保留小写字母和空白字符
        private String stringFilter(String str) {
            // 清除掉其余所有字符
            if (TextUtils.isEmpty(str)) {
                // Null or empty input yields the empty string.
                str = "";
            } else {
                // Removes every character that is not a lowercase letter a to z or whitespace.
                String regEx = "[^a-z\\s]";
                try {
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(str);
                    str = m.replaceAll("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return str;

    }

    public void setEtText(String text) {
        if (null != et) {
            // Text of 12 or more characters is cut to its first 10 plus its last 2, always 12 in
            // total, so "abcdefghijklmn" becomes "abcdefghijmn".
            if (!TextUtils.isEmpty(text) && text.length() >= 12) {
                String sub = text.substring(0, 10);
                String sub2 = text.substring(text.length() - 2, text.length());
                et.setText(sub + sub2);
            } else {
                et.setText(text);
            }
            // The caret is moved to the end only when the original text is at most 15 characters.
            // Longer text is still shown cut to 12, but this step is skipped.
            if (text != null && text.length() <= MAX_MESSAGE_LENGTH) {
                et.setSelection(et.getText().toString().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_cancel) {
            dismiss();
            if (lis != null) {
                lis.onCancel();
            }

        } else if (id == R.id.tv_dialog_sure) {
            String str = et.getText().toString();
            if (TextUtils.isEmpty(str)) {
                tvWarn.setVisibility(View.VISIBLE);
            } else {
                // Non-empty text reaches the listener only after this check passes. Otherwise a
                // toast appears and the dialog stays open.
                if (InputUtils.Companion.isContainSpecChar(str)) {
                    showToast(R.string.contain_spec_char);
                } else {
                    if (lis != null) {
                        lis.inputNickName(str);
                    }
                    dismiss();
                }
            }

        }

    }


    protected void showToast(int redId) {
        Toast.makeText(getContext(), redId, Toast.LENGTH_SHORT).show();
    }

}
