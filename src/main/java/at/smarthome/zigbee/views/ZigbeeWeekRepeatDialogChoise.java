/*
 * Dialog of seven checkboxes for choosing the weekdays a schedule repeats on. Every toggle updates
 * a 7-bit mask, with bit 0 for cb1 up to bit 6 for cb7, and a list of localized day names.
 * checkDay seeds the boxes from a mask. Because CompoundButton fires onCheckedChanged only when a
 * box's state actually changes, seeding also fills the mask and the list. On confirm the dialog
 * dismisses and passes the mask plus a summary text to the listener.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.ChoiseWeekInter;

import java.util.ArrayList;
import java.util.List;

public class ZigbeeWeekRepeatDialogChoise extends Dialog implements android.widget.CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private CheckBox cb6;
    private CheckBox cb7;
    private Context context;
    /**
     * Weekday mask in the range 0–127; bit i is set while checkbox cb(i+1) is checked.
     */
    private int result = 0;
    /**
     * Names are kept in the order the boxes were checked, not in weekday order, and the summary
     * text follows that order.
     */
    private List<String> list = new ArrayList<String>();
    private ChoiseWeekInter lis;

    public ZigbeeWeekRepeatDialogChoise(Context context) {
        super(context, R.style.wifiDialog);
        // initView uses its parameter, not the field; the context field is read only later, in
        // onCheckedChanged and onClick, so it is set before any box can fire.
        initView(context);
        this.context = context;
    }

    public void setChoiseWeekInter(ChoiseWeekInter l) {
        lis = l;
    }

    /**
     * Only checks boxes and never unchecks them, and bits above 6 are ignored. For example, week 5
     * (binary 101) checks cb1 and cb3. A box that is already checked does not change state, so it
     * adds no duplicate name to the list.
     */
    public void checkDay(int week) {

        for (int i = 0; i < 7; i++) {
            if (((week >> i) & 1) == 1) {
                switch (i) {
                    case 0:
                        cb1.setChecked(true);
                        break;
                    case 1:
                        cb2.setChecked(true);
                        break;
                    case 2:
                        cb3.setChecked(true);
                        break;
                    case 3:
                        cb4.setChecked(true);
                        break;
                    case 4:
                        cb5.setChecked(true);
                        break;
                    case 5:
                        cb6.setChecked(true);
                        break;
                    case 6:
                        cb7.setChecked(true);
                        break;
                }
            }
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.choise_week_dialog, null, false);
        cb1 = view.findViewById(R.id.cb_xingqiyi);
        cb2 = view.findViewById(R.id.cb_xingqier);
        cb3 = view.findViewById(R.id.cb_xingqisan);
        cb4 = view.findViewById(R.id.cb_xingqisi);
        cb5 = view.findViewById(R.id.cb_xingqiwu);
        cb6 = view.findViewById(R.id.cb_xingqiliu);
        cb7 = view.findViewById(R.id.cb_xingqiqi);

        cb1.setOnCheckedChangeListener(this);
        cb2.setOnCheckedChangeListener(this);
        cb3.setOnCheckedChangeListener(this);
        cb4.setOnCheckedChangeListener(this);
        cb5.setOnCheckedChangeListener(this);
        cb6.setOnCheckedChangeListener(this);
        cb7.setOnCheckedChangeListener(this);

        view.findViewById(R.id.bt_notbind).setOnClickListener(this);
        view.findViewById(R.id.bt_bind).setOnClickListener(this);
        // The view is set as content only after all listeners are attached.
        setContentView(view);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each branch below sets power to its box's bit index; only cb1 to cb7 register this
        // listener.
        int power = 0;

        if (buttonView == cb1) {

            power = 0;
            if (isChecked) {

                list.add(context.getString(R.string.monday));

            } else {
                // List.remove(Object) removes the first equal string, which here is the single
                // entry added when the box was checked.
                list.remove(context.getString(R.string.monday));
            }

        } else if (buttonView == cb2) {

            power = 1;
            if (isChecked) {

                list.add(context.getString(R.string.tuesday));

            } else {
                list.remove(context.getString(R.string.tuesday));
            }

        } else if (buttonView == cb3) {
            power = 2;

            if (isChecked) {

                list.add(context.getString(R.string.wednesday));

            } else {

                list.remove(context.getString(R.string.wednesday));

            }


        } else if (buttonView == cb4) {

            power = 3;
            if (isChecked) {
                list.add(context.getString(R.string.thursday));

            } else {
                list.remove(context.getString(R.string.thursday));

            }
        } else if (buttonView == cb5) {

            power = 4;

            if (isChecked) {
                list.add(context.getString(R.string.friday));

            } else {
                list.remove(context.getString(R.string.friday));

            }

        } else if (buttonView == cb6) {
            power = 5;

            if (isChecked) {
                list.add(context.getString(R.string.saturday));

            } else {
                list.remove(context.getString(R.string.saturday));

            }

        } else if (buttonView == cb7) {

            power = 6;

            if (isChecked) {
                list.add(context.getString(R.string.sunday));

            } else {
                list.remove(context.getString(R.string.sunday));

            }

        }

        // Math.pow returns a double, which is cast back to int, e.g. power 3 → 8.
        int num = (int) Math.pow(2, power);

        if (isChecked) {
            result = result | num;
        } else {
            // 127 - num is the 7-bit complement of the bit, e.g. num 8 → 119 (1110111). The AND
            // clears that bit and also any bit above 6.
            result = result & (127 - num);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_notbind) {
            dismiss();
        } else if (id == R.id.bt_bind) {
            // The dialog is dismissed before the callback; the mask and the list are kept, so
            // showing the same instance again resumes with the same state.
            dismiss();
            if (lis != null) {
                StringBuilder sb = new StringBuilder();
                // The summary depends on the list size, not the mask: 7 gives the "everyday"
                // string, 0 gives "none", and otherwise each name is followed by a space, so the
                // text ends with one.
                if (list.size() == 7) {
                    sb.append(context.getString(R.string.everyday));
                } else if (list.size() == 0) {
                    sb.append(context.getString(R.string.none));
                } else {
                    for (String s : list) {
                        sb.append(s).append(" ");
                    }
                }
                lis.result(result, sb.toString());
            }
        }

    }

}
