/*
 * A digit keypad dialog whose digit, delete and Done keys all read or change one text field,
 * tvInput, which is its only state. Digit keys append up to MAX_LENGTH characters and replace a
 * lone "0", delete drops the last character, and Done passes the text to the listener set with
 * setOnDoneListener without closing the dialog.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.smarthome.infraredcontrol.R;

/**
 * A numeric keypad that types into a field above it. Done hands the digits to the listener, which
 * closes the dialog itself; with nothing typed Done does nothing.
 */
public class KeyboardDialog extends Dialog {

    public interface OnDoneListener {
        void done(String text);
    }

    /**
     * The only caller enters a bathtub amount in litres, at most three digits.
     */
    private static final int MAX_LENGTH = 3;
    /**
     * Index i of this array must be the key for digit i, because the constructor gives each key
     * the digit String.valueOf(i); reordering it would make keys type the wrong digit.
     */
    private static final int[] DIGIT_KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3,
            R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private final TextView tvInput;
    private OnDoneListener listener;

    public KeyboardDialog(Context context) {
        super(context, R.style.wifiDialog);
        setContentView(R.layout.dialog_keyboard);
        tvInput = (TextView) findViewById(R.id.tv_keyboard_input);
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(DIGIT_KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = tvInput.getText().toString();
                    // A lone "0" is replaced by whatever key is pressed, so "0" then 7 gives "7"
                    // and "0" then 0 stays "0"; otherwise "12" then 3 gives "123" and a fourth
                    // digit is ignored.
                    if ("0".equals(text)) {
                        // no leading zeros
                        tvInput.setText(digit);
                    } else if (text.length() < MAX_LENGTH) {
                        tvInput.setText(text + digit);
                    }
                }
            });
        }
        findViewById(R.id.key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvInput.getText().toString();
                if (text.length() > 0) {
                    tvInput.setText(text.substring(0, text.length() - 1));
                }
            }
        });
        findViewById(R.id.key_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvInput.getText().toString();
                // Done does nothing with an empty field or before setOnDoneListener, and even when
                // the listener runs, the dialog stays open until the listener dismisses it.
                if (text.length() > 0 && listener != null) {
                    listener.done(text);
                }
            }
        });
    }

    public void setOnDoneListener(OnDoneListener listener) {
        this.listener = listener;
    }
}
