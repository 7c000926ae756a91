/*
 * Modal dialog for picking a time of day with an hour picker and a minute picker. The constructor
 * inflates the layout, wires both buttons and both picker callbacks, and then fills the pickers
 * with zero-padded labels. Picker callbacks and setSelect store the chosen values in the hour and
 * min fields. On confirm the dialog dismisses and, if a listener is set, reports the hour, the
 * minute, "HH:mm" text and minutes since midnight.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.TimeChoiseListener;

import java.util.ArrayList;
import java.util.List;

public class TimeChoiseDialog extends Dialog implements android.view.View.OnClickListener {

    private PickerView minPic;
    private PickerView hourPic;
    private TextView tvTitle;
    private Context context;
    private List<String> listHour = new ArrayList<String>();
    private List<String> listMin = new ArrayList<String>();
    /**
     * Both start at 0 and change only through setSelect or the picker callbacks, so confirming
     * with neither reports 0, 0, "00:00", 0.
     */
    private int hour, min;

    private TimeChoiseListener lis;

    public void setTimeChoiseListener(TimeChoiseListener lis) {
        this.lis = lis;
    }

    /**
     * Builds two-character labels, e.g. 5 → "05" and 12 → "12"; the callbacks parse them back with
     * Integer.parseInt, which accepts the leading zero. The lists are fields and are never
     * cleared, so a second call would append duplicates.
     */
    private void initTime() {
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHour.add("0" + i);
            } else {
                listHour.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMin.add("0" + i);
            } else {
                listMin.add("" + i);
            }
        }
        hourPic.setItems(listHour);
        minPic.setItems(listMin);
    }

    /**
     * Both strings are parsed before the pickers move. If min fails to parse after hour succeeds,
     * the hour field is already changed, the pickers stay where they were, and the exception is
     * only printed.
     */
    public void setSelect(String hour, String min) {
        try {
            this.hour = Integer.parseInt(hour);
            this.min = Integer.parseInt(min);
            hourPic.setSelected(hour);
            minPic.setSelected(min);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TimeChoiseDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    /**
     * initTime must run after the findViewById calls, because it calls setItems on both pickers.
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.zigbee_time_choise_dialog, null, false);
        setContentView(view);

        hourPic = view.findViewById(R.id.hour_pic);
        minPic = view.findViewById(R.id.min_pic);
        tvTitle = view.findViewById(R.id.tv_timelabel);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_sure).setOnClickListener(this);

        minPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                min = Integer.parseInt(text);
            }
        });
        hourPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = Integer.parseInt(text);
            }
        });
        initTime();
    }

    /**
     * This overloads Dialog.setTitle(CharSequence); a String argument resolves here and sets the
     * layout's label, not the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_cancel) {
            dismiss();
        } else if (id == R.id.bt_sure) {
            dismiss();
            if (lis != null) {
                // For example, hour 7 and min 5 give "07:05" and 7 * 60 + 5 = 425. The dialog is
                // dismissed before the listener runs.
                lis.choiseTime(hour, min, String.format("%02d:%02d", hour, min), hour * 60 + min);
            }
        }
    }
}
