package at.smarthome.zigbee.views;

import android.view.View;
import android.widget.PopupWindow;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.DealDevicePopWindow;

/**
 * The menu of one device row of a scene: edit, delete, move up, move down. Each choice is
 * reported with the row set by setPosition; the host closes the menu.
 */
public class ZigbeeSceneDevicePopWindow extends PopupWindow implements View.OnClickListener {
    private final DealDevicePopWindow inter;
    private int position;

    public ZigbeeSceneDevicePopWindow(View contentView, int width, int height, DealDevicePopWindow inter) {
        super(contentView, width, height);
        this.inter = inter;
        contentView.findViewById(R.id.pop_edit).setOnClickListener(this);
        contentView.findViewById(R.id.pop_delete).setOnClickListener(this);
        contentView.findViewById(R.id.pop_move_up).setOnClickListener(this);
        contentView.findViewById(R.id.pop_move_down).setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (inter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pop_edit) {
            inter.edit(position);
        } else if (id == R.id.pop_delete) {
            inter.del(position);
        } else if (id == R.id.pop_move_up) {
            inter.moveUp(position);
        } else if (id == R.id.pop_move_down) {
            inter.moveDown(position);
        }
    }
}
