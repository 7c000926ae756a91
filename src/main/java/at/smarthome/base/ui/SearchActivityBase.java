package at.smarthome.base.ui;

/**
 * Base of the screens that work with a device found on the network.
 */
public class SearchActivityBase extends ATActivityBase {
}
