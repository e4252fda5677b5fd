/*
 * Stand-in for Flutter's MethodCall (Flutter's Android classes are not served by any registry):
 * a method name and its arguments, a map of named values.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there are no arguments or no such one. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
