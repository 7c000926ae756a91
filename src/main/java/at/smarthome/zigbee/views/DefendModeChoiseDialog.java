/*
 * Shows four check boxes, one per security mode, and reports the checked ones when the sure button
 * is tapped. The index of a box is also its bit in the mask and its entry in MODES, so boxes[i],
 * bit i and MODES[i] all name the same mode. The single flag decides two things: whether checking
 * one box clears the rest, and which listener the sure button calls.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.smarthome.zigbee.R;

/**
 * Picks security modes: home, out, sleep, disarm. checkMode(mask) opens it for several modes (bit
 * 0 home, 1 out, 2 sleep, 3 disarm); setCheckMode(true, mode) for a single one. The sure button
 * reports the choice; the caller dismisses.
 */
public class DefendModeChoiseDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public interface DefendModeChoiseInter {
        void result(int maskBits, String labels);
    }

    public interface DefendSingleModeChoiseInter {
        void result(String mode, String label);
    }

    /**
     * The order must match boxes and the mask bits: index 0 is home, through index 3 for disarm.
     */
    private static final String[] MODES = {"home", "out", "sleep", "disarm"};
    private final CheckBox[] boxes = new CheckBox[4];
    private boolean single;
    private DefendModeChoiseInter inter;
    private DefendSingleModeChoiseInter singleInter;

    public DefendModeChoiseDialog(Context context) {
        super(context, R.style.wifiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.defend_mode_choise_dialog, null, false);
        boxes[0] = (CheckBox) view.findViewById(R.id.cb_mode_home);
        boxes[1] = (CheckBox) view.findViewById(R.id.cb_mode_out);
        boxes[2] = (CheckBox) view.findViewById(R.id.cb_mode_sleep);
        boxes[3] = (CheckBox) view.findViewById(R.id.cb_mode_disarm);
        for (CheckBox box : boxes) {
            box.setOnCheckedChangeListener(this);
        }
        view.findViewById(R.id.bt_mode_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_mode_sure).setOnClickListener(this);
        setContentView(view);
    }

    public void setDefendModeChoiseInter(DefendModeChoiseInter inter) {
        this.inter = inter;
    }

    public void setDefendSingleModeChoiseInter(DefendSingleModeChoiseInter singleInter) {
        this.singleInter = singleInter;
    }

    public void checkMode(int mask) {
        // single is cleared first so that onCheckedChanged does not uncheck boxes while several
        // are being set. For example, mask 5 (binary 0101) checks home and sleep.
        single = false;
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setChecked(((mask >> i) & 0x1) == 1);
        }
    }

    public void setCheckMode(boolean single, String mode) {
        // A mode not in MODES leaves every box unchecked.
        this.single = single;
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setChecked(MODES[i].equals(mode));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In single mode checking one box clears the others.
        if (single && isChecked) {
            // Unchecking a box calls back with isChecked false, which does nothing, so clearing
            // the others cannot loop.
            for (CheckBox box : boxes) {
                if (box != buttonView) {
                    box.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_mode_cancel) {
            dismiss();
            return;
        }
        // Any click other than cancel counts as sure. For example, out and disarm checked give
        // mask 2 | 8 = 10 and the two box texts joined by a comma. Nothing checked gives mask 0
        // and empty strings.
        int mask = 0;
        StringBuilder labels = new StringBuilder();
        String mode = "";
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isChecked()) {
                mask |= 1 << i;
                if (labels.length() > 0) {
                    labels.append(",");
                }
                labels.append(boxes[i].getText());
                // In single mode at most one box is checked, so mode is that box's mode. When
                // several are checked, the last one in index order wins.
                mode = MODES[i];
            }
        }
        // The dialog stays open after reporting, so the listener decides when to dismiss it.
        if (single) {
            if (singleInter != null) {
                singleInter.result(mode, labels.toString());
            }
        } else if (inter != null) {
            inter.result(mask, labels.toString());
        }
    }
}
