package at.smarthome.base.bean;

/**
 * Argument handed to a module's OutInterfaceUtils through the bridges in at.smarthome.base.utils.
 */
public class OutInterfaceBean {
}
