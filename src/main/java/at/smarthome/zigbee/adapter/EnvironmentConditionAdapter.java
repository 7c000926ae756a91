/*
 * Shows the conditions of an environment linkage as text rows, turning each condition's stored
 * commands into labels by looking them up in the condition and operator lists given to
 * setShowData; a command with no matching entry is shown as it is. Deleting is not done here: the
 * row's delete button only reports its position to the DelCondition listener, which must change
 * the list and call setList.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.ConditionBean;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;
import at.smarthome.zigbee.bean.OperatorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of an environment linkage, one a row, e.g. "Temperature > 26", each with a
 * delete button. The type and operator labels come from the lists given to setShowData.
 */
public class EnvironmentConditionAdapter extends BaseAdapter {

    public interface DelCondition {
        void delCondition(int position);
    }

    private final Context context;
    private List<EnvironmentConditionBean> list;
    /**
     * These start empty, so rows show the raw commands until setShowData supplies labels.
     */
    private List<ConditionBean> listCondition = new ArrayList<>();
    private List<OperatorBean> listOper = new ArrayList<>();
    private DelCondition delCondition;

    public EnvironmentConditionAdapter(Context context, List<EnvironmentConditionBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setShowData(List<ConditionBean> listCondition, List<OperatorBean> listOper) {
        this.listCondition = listCondition;
        this.listOper = listOper;
        notifyDataSetChanged();
    }

    public void setList(List<EnvironmentConditionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setDelCondition(DelCondition delCondition) {
        this.delCondition = delCondition;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_environment_condition, parent, false);
        }
        EnvironmentConditionBean bean = list.get(position);
        TextView tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
        // For type "temperature" labelled "Temperature", operator ">" and value 26 this gives
        // "Temperature > 26"; an unset value prints as 0.
        tvCondition.setText(typeName(bean.getEnvir_type()) + " " + operName(bean.getConditions()) + " " + bean.getValue());
        // A new listener is set on every bind because rows are recycled; it captures this bind's
        // position, so a tap reports the row now shown.
        convertView.findViewById(R.id.iv_condition_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delCondition != null) {
                    delCondition.delCondition(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Linear search that returns the first match's label, or the command itself when none matches.
     */
    private String typeName(String type) {
        for (ConditionBean cb : listCondition) {
            if (cb.getConditionCommand().equals(type)) {
                return cb.getConditionName();
            }
        }
        return type;
    }

    private String operName(String oper) {
        for (OperatorBean ob : listOper) {
            if (ob.getOperCommand().equals(oper)) {
                return ob.getOperName();
            }
        }
        return oper;
    }
}
