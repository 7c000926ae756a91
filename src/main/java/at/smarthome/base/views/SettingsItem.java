/*
 * Builds one settings row by inflating item_settings directly into this layout, then reads its
 * custom attributes to fill in the logo, name, content, description and right-side image. The
 * attribute values are applied once, at construction. After that, the setters act on the views
 * directly and do not update the stored fields.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.views.autolayout.AutoRelativeLayout;

/**
 * 设置界面的条目
 */
public class SettingsItem extends AutoRelativeLayout {

    /**
     * Values read from attributes in initView; they are only used to fill the views during
     * construction.
     */
    private Drawable logo;
    private Drawable drawableAction;
    private String name;
    private String content;
    private String desc;
    private boolean contentVisiable;
    private boolean arrowVisiable;

    private ImageView bracketIv;
    private TextView contentTv;
    private ImageView logoIv;
    private TextView nameTv;
    private TextView descTv;

    public SettingsItem(Context context) {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs  属性集合
     */
    public SettingsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context
     * @param attrs  属性集合
     * @param defStyleAttr  默认theme属性
     */
    public SettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With this as the root, the layout's children are attached to this item and the returned
        // view is the item itself, so the lookups below search its own children.
        View view = View.inflate(context, R.layout.item_settings, this);
        logoIv = (ImageView) view.findViewById(R.id.iv_settings_item_logo);
        nameTv = (TextView) view.findViewById(R.id.tv_settings_item_name);
        contentTv = (TextView) view.findViewById(R.id.tv_settings_item_content);
        descTv = (TextView) view.findViewById(R.id.tv_settings_item_desc);
        bracketIv = (ImageView) view.findViewById(R.id.iv_settings_item_bracket);

        /*
         * typedArray, 数组, 来自style里面定义的数据(来自attrs.xml里面的定义)
         * a: attribute(属性)
         * obtain: 获取(得到)
         * 
         */
        //获取布局中当前对象属性的值
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R. styleable.SettingsItem, 0, 0);
        try {
            // 获取logo属性的值
            logo = typedArray.getDrawable(R. styleable.SettingsItem_settings_logo);
            //获取右侧bracket_iv图片
            drawableAction = typedArray.getDrawable(R. styleable.SettingsItem_settings_action);
            // 获取name属性的值
            name = typedArray.getString(R. styleable.SettingsItem_settings_name);
            desc = typedArray.getString(R. styleable.SettingsItem_settings_desc);
            // Falls back to the text_gray colour when the attribute is absent.
            int nameTvColor = typedArray.getColor(R.styleable.SettingsItem_settings_name_color,
                    getResources().getColor(R.color.text_gray));
            // 获取content属性的值
            content = typedArray.getString(R. styleable.SettingsItem_settings_content);
            //获取content控件显示和隐藏
            contentVisiable = typedArray
                    .getBoolean(R.styleable.SettingsItem_settings_content_visiable, true);
            //获取右侧Bracket控件显示和隐藏
            arrowVisiable = typedArray
                    .getBoolean(R.styleable.SettingsItem_settings_arrow_visiable, true);

            nameTv.setTextColor(nameTvColor);
        } finally {
            // Recycled in finally, so the array is released even if reading an attribute throws.
            typedArray.recycle();
        }
        //设置左侧图像
        logoIv.setImageDrawable(logo);
        //设置内容
        contentTv.setVisibility(contentVisiable ? View.VISIBLE : View.GONE);
        //设置右侧控件
        if (drawableAction != null) {
            bracketIv.setImageDrawable(drawableAction);
        }
        bracketIv.setVisibility(arrowVisiable ? View.VISIBLE : View.GONE);
        //设置SettingItem名称
        nameTv.setText(name);
        // The name starts disabled; setNameTvEnable can enable it again.
        nameTv.setEnabled(false);
        contentTv.setText(content);
        // An empty or missing description leaves the description view at the visibility set in
        // item_settings.
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
            descTv.setVisibility(VISIBLE);
        }
        // Set last, replacing any background given to the item in its layout attributes.
        setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    /**
     * 设置左侧图片
     *
     * @param resId
     */
    public void setLogo(int resId) {
        if (logoIv != null) {
            logoIv.setImageResource(resId);
        }
    }

    /**
     * 设置内容
     *
     * @param s
     */
    public void setContent(String s) {
        contentTv.setText(s);
    }

    /**
     * 获取内容
     *
     * @return String
     */
    public String getContent() {
        // Returns the text shown now, including any text set by setContent, not the stored content
        // field.
        return contentTv.getText().toString();
    }

    /**
     * 设置内容文本的大小sp
     *
     * @param size 文本大小
     * @parem unit 单位 例如:TypedValue.COMPLEX_UNIT_SP
     */
    public void setContentSize(int unit, float size) {
        // The unit comes first: for example, TypedValue.COMPLEX_UNIT_SP with 14f gives 14 sp text.
        contentTv.setTextSize(unit, size);
    }

    /**
     * 设置描述
     *
     * @param s
     */
    public void setDesc(String s) {
        // Also makes the description visible, even for an empty string.
        descTv.setText(s);
        descTv.setVisibility(VISIBLE);
    }

    /**
     * 设置名称
     *
     * @param s
     */
    public void setName(String s) {
        // Also forces the name visible, in case it was hidden elsewhere.
        nameTv.setText(s);
        nameTv.setVisibility(VISIBLE);
    }

    /**
     * 设置内容颜色
     *
     * @param color 颜色
     */
    public void setContentColor(int color) {
        contentTv.setTextColor(color);
    }

    /**
     * 设置右侧箭头图片
     *
     * @param res
     */
    public void setBracket(int res) {
        bracketIv.setImageResource(res);
    }

    /**
     * 设置右侧的imageview的图片信息
     * @param resid
     */
    public void setActionDrawable(int resid){
        // Same effect as setBracket; both replace the right-side image.
        bracketIv.setImageResource(resid);
    }

    /**
     * 设置右侧操作imageview的点击事件
     * @param listener
     */
    public void setActionClickListener(OnClickListener listener){
        // Only the right-side image gets this listener, not the whole row.
        bracketIv.setOnClickListener(listener);
    }

    /**
     * 右侧箭头旋转
     *
     * @param rotation 旋转角度
     */
    public void roate(int rotation) {
        // Rotation is absolute, in degrees, and does not add up: calling roate(90) twice still
        // leaves the image at 90.
        bracketIv.setRotation(rotation);
    }

    /**
     * 设置NameTv是否可用
     *
     * @param enable true: 可用
     */
    public void setNameTvEnable(boolean enable) {
        // Overrides the disabled state set in initView.
        nameTv.setEnabled(enable);
    }

}
