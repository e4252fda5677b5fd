/*
 * Stand-in for Flutter's MethodChannel (Flutter's Android classes are not served by any registry):
 * the handler a channel calls and the reply it is given. The channel itself is the Flutter
 * engine's, the host program.
 */
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
