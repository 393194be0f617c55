/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GstNative: instead of binding the native
 * library, load gives an object whose default methods do the work in Java; any other method is
 * unavailable without native GStreamer.
 */
package org.gstreamer.lowlevel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class GstNative {
    private GstNative() {
    }

    public static <T> T load(Class<T> api) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (proxy, method, args) -> {
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : api.getName();
            }
            throw new UnsupportedOperationException(method.getName() + " needs native GStreamer");
        }));
    }
}
