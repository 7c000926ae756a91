/*
 * Adapts a voice-control conversation for a list, each row a LinearLayout holding one text bubble.
 * Messages of type 1 are aligned to the end with the user background; any other type is aligned to
 * the start with the reply background.
 */
package at.smarthome.zigbee.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.VoiceControl;

import java.util.List;

/**
 * The voice control conversation: what the user said (type 1) on the right, the replies
 * (type 0) on the left.
 */
public class VoiceControlAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<VoiceControl> list;

    public VoiceControlAdapter(Activity activity, List<VoiceControl> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is kept as passed, so the caller adds messages to it and
        // then notifies the adapter.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_voice_control, parent, false);
        }
        VoiceControl voice = list.get(position);
        boolean user = voice.getType() == 1;
        ((LinearLayout) convertView).setGravity(user ? Gravity.END : Gravity.START);
        TextView tvText = (TextView) convertView.findViewById(R.id.tv_voice_text);
        tvText.setText(voice.getText());
        tvText.setBackgroundResource(user ? R.drawable.voice_control_user_bg : R.drawable.voice_control_reply_bg);
        return convertView;
    }
}
