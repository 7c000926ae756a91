package at.smarthome.infraredcontrol;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlNoiseSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;

import org.junit.Test;

/** Job 8: the noise and the temperature/humidity sensors show their readings. */
public class SensorReadingsTest extends ControlTestBase {

    @Test
    public void temperatureAndHumidityFollowUploads() {
        ControlTempWetSensorActivity screen = open(ControlTempWetSensorActivity.class, ZB, "Climate sensor");
        waitFor("the readings", () -> "23°".equals(text(screen, R.id.tv_temp)) && "48%".equals(text(screen, R.id.tv_humidity)));
        server.setDeviceState(ZB, "Climate sensor", "temperature", "30.2");
        server.uploadDevice(ZB, "Climate sensor");
        waitFor("the new temperature", () -> "30°".equals(text(screen, R.id.tv_temp)));
    }

    @Test
    public void screensCloseWithoutDevice() {
        closesWithoutDevice(ControlTempWetSensorActivity.class);
        closesWithoutDevice(ControlNoiseSensorActivity.class);
    }
}
