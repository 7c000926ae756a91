package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a static method of a module's OutInterfaceUtils class by name, so the base layer does not
 * depend on the modules. Nothing happens when the class or the method is not there.
 */
class ModuleCall {

    static void call(String className, String methodName, OutInterfaceBean bean) {
        Method method;
        try {
            method = Class.forName(className).getMethod(methodName, OutInterfaceBean.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return;
        }
        try {
            method.invoke(null, bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
