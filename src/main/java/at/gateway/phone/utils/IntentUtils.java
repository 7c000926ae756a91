/*
 * Opens a screen picked by an int code. Code 1 starts ChoiseBigDevicesActivity, code 3 starts
 * NewFindEquipmentActivity, and any other value does nothing. The other helpers come from
 * BaseIntentUtils.
 */
package at.gateway.phone.utils;

import android.content.Context;
import android.content.Intent;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.base.utils.BaseIntentUtils;

public class IntentUtils extends BaseIntentUtils {


    public static void startActivity(Context context, int type) {
        if (type == 1) {
            //智能家居  全屋智能
           context.startActivity(new Intent(context, ChoiseBigDevicesActivity.class));
        }else if (type == 3) {
            //发现新设备
            context.startActivity(new Intent(context, NewFindEquipmentActivity.class));
        }
    }
}
