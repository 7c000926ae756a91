package at.smarthome.zigbee.ui.main;

import android.os.Bundle;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;

/**
 * A screen with only a title bar: its name and back (coordinator and indoor unit screens).
 */
public abstract class ZigbeePlainActivity extends ATActivityBase {

    protected abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_plain_layout);
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(getString(getTitleId()));
    }
}
