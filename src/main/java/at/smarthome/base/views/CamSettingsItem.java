/*
 * Builds a settings row by inflating a layout into itself, then fills a name label, an optional
 * description, an optional logo and a Switch from XML attributes. After construction the row
 * changes only through the public setters, which pass straight through to the description text and
 * the Switch.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.views.autolayout.AutoRelativeLayout;

/**
 * 摄像头设置通用Item
 */
public class CamSettingsItem extends AutoRelativeLayout {

    private TextView nameTv, contentTv;
    private ImageView logoIv;
    private Switch aSwitch;

    private String name, desc;
    private boolean contentVisiable, switchEnable;
    private Drawable logo;

    public CamSettingsItem(Context context) {
        this(context, null);
    }

    public CamSettingsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CamSettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.cam_item_settings, this);
        nameTv = (TextView) view.findViewById(R.id.tv_settings_item_name);
        logoIv = (ImageView) view.findViewById(R.id.iv_logo);
        contentTv = (TextView) view.findViewById(R.id.tv_settings_item_desc);
        aSwitch = (Switch) view.findViewById(R.id.switch1);

        // Defaults when an attribute is absent: name, desc and logo become null, the description
        // stays visible, and the switch starts unchecked. Recycling in finally releases the array
        // even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CamSettingsItem, 0, 0);
        try {
            name = typedArray.getString(R.styleable.CamSettingsItem_cam_settings_name);
            desc = typedArray.getString(R.styleable.CamSettingsItem_cam_settings_desc);
            logo = typedArray.getDrawable(R.styleable.CamSettingsItem_cam_settings_logo);
            contentVisiable = typedArray.getBoolean(R.styleable.CamSettingsItem_cam_settings_content_visiable, true);
            switchEnable = typedArray.getBoolean(R.styleable.CamSettingsItem_cam_settings_switch_enable, false);
        } finally {
            typedArray.recycle();
        }
        // Without a logo attribute, the icon keeps whatever visibility the layout gives it.
        if (logo != null) {
            logoIv.setImageDrawable(logo);
            logoIv.setVisibility(VISIBLE);
        }
        contentTv.setVisibility(contentVisiable ? VISIBLE : GONE);

        nameTv.setText(name);
        contentTv.setText(desc);
        aSwitch.setChecked(switchEnable);

        setBackgroundColor(context.getResources().getColor(R.color.white));
        setClickable(true);
    }

    public void setDesc(String content) {
        contentTv.setText(content);
    }

    /**
     * Sets the checked state, not whether the switch accepts taps, which setSwitchTouchEnable
     * controls. A listener added through setSwitchCheckedChangeListener fires when this changes
     * the state.
     */
    public void setSwitchEnable(boolean enable) {
        aSwitch.setChecked(enable);
    }

    /**
     * A disabled switch ignores user taps, but setSwitchEnable can still change its checked state
     * from code.
     */
    public void setSwitchTouchEnable(boolean enable) {
        aSwitch.setEnabled(enable);
    }

    public boolean getSwitchChecked() {
        return aSwitch.isChecked();
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setSwitchOnTouchListener(OnTouchListener onTouchListener) {
        aSwitch.setOnTouchListener(onTouchListener);
    }
}
