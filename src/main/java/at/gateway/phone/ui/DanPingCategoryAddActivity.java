/*
 * Shows a three-column grid of eight fixed categories and opens the matching add flow when one is
 * tapped. initData fills the list and only then sets the adapter, which reads that list for both
 * count and binding. Most types go to NewFindEquipmentActivity with the category's type string.
 * The "xiongzhou_camera" type instead starts a Wi-Fi setup activity that is looked up by class
 * name at run time. The activity registers as an application-wide message listener while it exists
 * and closes itself when message 2019510 arrives.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyRecyclerView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SpacesItemDecoration;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  子系统添加界面
 */
public class DanPingCategoryAddActivity extends ATActivityBase implements MessageListener {

    private MyTitleBar myTitleBar;
    private MyRecyclerView myRecyclerView;

    /**
     * 子系统数据类型
     */
    class Category {
        /**
         * imgRes and strRes are resource ids for the tile's icon and label; type is the string
         * sent on as the "type" extra or used to pick a special flow.
         */
        public int imgRes;
        public int strRes;
        public String type;
        public Category(int imgRes, int strRes, String type) {
            this.imgRes = imgRes;
            this.strRes = strRes;
            this.type = type;
        }
    }

    /**
     * Null until initData runs, which is why getItemCount guards against null.
     */
    private List<Category> datas;

    /**
     * 初始化界面数据
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danping_category_add);
        initView();
        initData();
        // Registered last, after the views and data exist, so a message arriving now can only call
        // finish; onDestroy removes it again.
        BaseApplication.addMessageListener(this);
    }

    /**
     * 查找控件，并设置控件
     */
    private void initView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myRecyclerView = (MyRecyclerView) findViewById(R.id.rc_view);
        // With a span of 3, the eight entries lay out as rows of 3, 3 and 2.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        myRecyclerView.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(3);
        myRecyclerView.addItemDecoration(decoration);
    }

    /**
     * 子系统数据初始化
     */
    private void initData() {
        Category shineiji = new Category(R.drawable.shouye_shineiji_s, R.string.shineiji, "gateway");
        Category xietiaoqi = new Category(R.drawable.shouye_xietiaoqi_s, R.string.xietiaoqi, "coordin_zigbee");
        Category chuanganqi = new Category(R.drawable.ic_airbox, R.string.chuanganqi1, "aqms");
        Category mirror = new Category(R.drawable.shouye_mojing_s, R.string.at_mirror, "mirror");
        Category camera = new Category(R.drawable.shouye_ipcam_s, R.string.at_camera, "ipcam");
        Category voiceGateway = new Category(R.drawable.shouye_gateway_s, R.string.at_voice_gateway, "gateway_voice");
        Category infrared = new Category(R.drawable.shouye_repeater_s, R.string.infrared1, "ir_dev");
        Category xiongZhouCamera = new Category(R.drawable.shouye_xiongzhou_s, R.string.xiongzhou_camera, "xiongzhou_camera");

        // Insertion order is grid order: position 0 is the top-left tile, and the seventh and
        // eighth entries share the third row.
        datas = new ArrayList<>();
        datas.add(shineiji);
        datas.add(xietiaoqi);
        datas.add(chuanganqi);
        datas.add(mirror);
        datas.add(camera);
        datas.add(voiceGateway);
        datas.add(infrared);
        datas.add(xiongZhouCamera);


        // The adapter is set only after datas is filled, so the first layout already shows all
        // eight tiles.
        myRecyclerView.setAdapter(new MyAdapter());
    }

    /**
     * 子系统创建
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public int getItemCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Declared final so the anonymous click listener can capture the bound item. Each
            // rebind replaces the listener, so a recycled holder always acts on its current
            // position.
            final Category category = datas.get(position);
            holder.imageView.setImageResource(category.imgRes);
            holder.textView.setText(category.strRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries whose type is "ipcam_light" do nothing when tapped; all other types
                    // take one of the two branches below.
                    if (!"ipcam_light".equals(category.type)) {
                        if ("xiongzhou_camera".equals(category.type)) {
                            try {
                                Intent intent = new Intent();
                                // The target is resolved by class name inside this package at run
                                // time. If it cannot be started, the exception is caught and
                                // printed and the tap has no visible effect.
                                intent.setClassName(getPackageName(), "at.smarthome.xiongzhoucamera.ui.config.ConfigureXZCameraWifiActivity");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Every other type is forwarded as the "type" extra; for example,
                            // tapping the camera tile sends "ipcam".
                            Intent intent = new Intent(DanPingCategoryAddActivity.this, NewFindEquipmentActivity.class);
                            intent.putExtra("type", category.type);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached (false),
            // because RecyclerView attaches the view itself; AutoUtils.autoSize then scales it.
            final View view = getLayoutInflater().inflate(R.layout.item_add_danping_category, parent, false);
            AutoUtils.autoSize(view);
            return new MyViewHolder(view);
        }


    }

    /**
     * 子系统控件，同一标识Id
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows RecyclerView.ViewHolder's own itemView; the constructor assigns the same view to
         * both, so either reference works.
         */
        public View itemView;
        public ImageView imageView;
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_category);
            textView = (TextView) itemView.findViewById(R.id.tv_category);

        }
    }

    /**
     * 消息监听接口
     *
     * @param msg 收到 2019510 时关闭该界面
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Any other message code is ignored.
            case 2019510: {
                finish();
            }
            // The break sits outside the case block but still ends that case, so nothing falls
            // through.
            break;
        }
    }

    /**
     * 退出该界面，移除监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the application from keeping a reference to the destroyed activity
        // and later calling finish on it.
        BaseApplication.removeMessageListener(this);
    }
}
