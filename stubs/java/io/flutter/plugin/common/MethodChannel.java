// Stand-in for the Flutter MethodChannel (not served by any registry): a named channel on a
// BinaryMessenger. setMethodCallHandler registers the app's handler with the messenger, and
// invokeMethod records the call there (see BinaryMessenger for how a test reads both).
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        // The codec is ignored, so arguments stay the same Java objects.
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Sends a call to the Dart side: here it is recorded by the messenger, in order. */
    public void invokeMethod(String method, Object arguments) {
        // Nothing reaches Dart and no result returns.
        messenger.recordInvocation(name, method, arguments);
    }
}
