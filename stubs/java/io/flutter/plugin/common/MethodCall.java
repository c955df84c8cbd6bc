// Stand-in for the Flutter MethodCall (not served by any registry): a method name plus its
// arguments, normally a Map read with argument(key).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value stored under key when the arguments are a Map; null when there are no arguments.
     * Throws ClassCastException when the arguments are something else.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // Flutter's MethodCall also reads a JSONObject argument with opt(key); this stub throws
        // instead.
        throw new ClassCastException("arguments are not a Map: " + arguments.getClass().getName());
    }
}
