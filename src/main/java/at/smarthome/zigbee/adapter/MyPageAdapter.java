package at.smarthome.zigbee.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager, the first count fragments of a list that the host rebuilds. Each
 * fragment is its own page: a fragment that stays in the list keeps its place and state, a new
 * one gets a new page.
 */
public class MyPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> list;
    private int count;

    public MyPageAdapter(FragmentManager fm, ArrayList<Fragment> list, int count) {
        super(fm);
        this.list = list;
        this.count = count;
    }

    public void setList(ArrayList<Fragment> list, int count) {
        this.list = list;
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return Math.min(count, list.size());
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = list.indexOf(object);
        return index >= 0 && index < getCount() ? index : POSITION_NONE;
    }
}
