/*
 * Builds one ViewPager page per device from a private copy of the device list, each page showing
 * the device's picture and name. setList swaps in new contents and notifies the pager.
 * getItemPosition then makes the pager throw away every page and build it again. The
 * type-to-picture mapping in getDevicePicture is static, so the thumbnail strip and the search
 * screen use the same pictures. A click or long click on a page is passed on, with its position
 * and device, to the listener when one is set.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.phone.inter.ViewPagerClickListener;
import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per bound device: its picture and its name.
 */
public class MyDeivcesChoisePagerAdapter extends PagerAdapter {
    /**
     * Used only to get the LayoutInflater when a page is built.
     */
    private Context context;
    /**
     * A copy, so the caller may refill its own list on another thread; setList hands the changes
     * over on the UI thread.
     */
    private List<FriendInfo> list = new ArrayList<>();
    private ViewPagerClickListener<FriendInfo> viewPagerClickListener;

    /**
     * The entries are copied, not the list object; a null list gives a pager with no pages.
     */
    public MyDeivcesChoisePagerAdapter(Context context, List<FriendInfo> list) {
        this.context = context;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void setList(List<FriendInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        // This notify, together with POSITION_NONE in getItemPosition, destroys every existing
        // page and builds it again, so no page keeps an old device.
        notifyDataSetChanged();
    }

    /**
     * The page listeners read this field when the click happens, not when the page is built, so a
     * listener set later also serves pages already shown.
     */
    public void setViewPagerClickListener(ViewPagerClickListener<FriendInfo> viewPagerClickListener) {
        this.viewPagerClickListener = viewPagerClickListener;
    }

    /**
     * The picture of a device type, the same ones the "add subsystem" grid shows.
     */
    public static int getDevicePicture(String type) {
        // The coordinator check runs first, so a type isZB accepts gets the coordinator picture
        // before any string below is compared; the comparisons ignore case, so "AQMS" and "aqms"
        // give the same picture.
        if (EquipmentUtils.isZB(type)) {
            return R.drawable.shouye_xietiaoqi_s;
        } else if ("aqms".equalsIgnoreCase(type) || "aqms_a".equalsIgnoreCase(type)) {
            return R.drawable.ic_airbox;
        } else if ("mirror".equalsIgnoreCase(type)) {
            return R.drawable.shouye_mojing_s;
        } else if ("ipcam".equalsIgnoreCase(type)) {
            return R.drawable.shouye_ipcam_s;
        } else if ("ipcam_light".equalsIgnoreCase(type)) {
            return R.drawable.shouye_xz_bulb;
        } else if ("gateway_voice".equalsIgnoreCase(type)) {
            return R.drawable.shouye_gateway_s;
        } else if ("ir_dev".equalsIgnoreCase(type)) {
            return R.drawable.shouye_repeater_s;
        } else if ("xiongzhou_camera".equalsIgnoreCase(type)) {
            return R.drawable.shouye_xiongzhou_s;
        }
        // gateway and any other type
        return R.drawable.shouye_shineiji_s;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so comparing identities
        // is enough.
        return view == object;
    }

    /**
     * Pages are built again after every setList.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Position and device are captured here; because every setList rebuilds all pages, the
        // captured pair stays in step with the current list.
        final FriendInfo f = list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_devices_choise_page, container, false);
        ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_device_picture);
        TextView tvName = (TextView) view.findViewById(R.id.tv_device_name);
        ivPicture.setImageResource(getDevicePicture(f.getType()));
        tvName.setText(f.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPagerClickListener != null) {
                    viewPagerClickListener.click(v, position, f);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (viewPagerClickListener != null) {
                    viewPagerClickListener.longClick(position, f);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // fire as well when the finger lifts.
                return true;
            }
        });
        // The layout was inflated without attaching it, so the adapter has to add it to the
        // container itself; destroyItem removes it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
