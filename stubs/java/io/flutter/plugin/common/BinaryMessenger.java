// Stand-in for the Flutter BinaryMessenger (not served by any registry). There is no Dart VM:
// this class plays the Dart side for whatever drives the app from outside (a test or a start
// program).
//
// Host/test API:
//   BinaryMessenger.last()                      the messenger of the most recently created engine
//                                               (e.g. after Robolectric started MainActivity)
//   Reply r = m.call(channel, method, argsMap)  calls the handler the app set on that channel,
//                                               as Dart would; r.status / r.value / r.errorCode ...
//                                               tell what result.success/error/notImplemented gave
//   m.invocations()                             every MethodChannel.invokeMethod the app made, in
//                                               order, as Invocation(channel, method, arguments)
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Flutter's BinaryMessenger is an interface passing encoded ByteBuffers; this class passes Java
 * objects unencoded.
 */
public class BinaryMessenger {

    /** One MethodChannel.invokeMethod made by the app. */
    public static final class Invocation {
        public final String channel;
        public final String method;
        public final Object arguments;

        Invocation(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + "#" + method + "(" + arguments + ")";
        }
    }

    /**
     * What the app answered to one call. status stays PENDING until the handler calls the
     * Result; a handler that never answers leaves it PENDING. The first answer wins.
     */
    public static final class Reply implements MethodChannel.Result {
        public static final String PENDING = "pending";
        public static final String SUCCESS = "success";
        public static final String ERROR = "error";
        public static final String NOT_IMPLEMENTED = "notImplemented";

        public volatile String status = PENDING;
        /** The value given to success. */
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;
        /** A RuntimeException the handler threw (then status is ERROR, errorCode "error"). */
        public volatile Throwable thrown;

        @Override
        public void success(Object result) {
            complete(SUCCESS, result, null, null, null);
        }

        @Override
        public void error(String code, String message, Object details) {
            complete(ERROR, null, code, message, details);
        }

        @Override
        public void notImplemented() {
            complete(NOT_IMPLEMENTED, null, null, null, null);
        }

        private synchronized void complete(String newStatus, Object result, String code,
                String message, Object details) {
            // A second answer is ignored here; Flutter throws IllegalStateException when a reply
            // is submitted twice.
            if (!PENDING.equals(status)) {
                return;
            }
            value = result;
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            status = newStatus;
        }

        @Override
        public String toString() {
            return SUCCESS.equals(status) ? "success(" + value + ")"
                    : ERROR.equals(status) ? "error(" + errorCode + ", " + errorMessage + ")"
                    : status;
        }
    }

    private static volatile BinaryMessenger last;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Invocation> invocations = new ArrayList<>();

    public BinaryMessenger() {
        last = this;
    }

    /** The messenger of the most recently created FlutterEngine, or null. */
    public static BinaryMessenger last() {
        return last;
    }

    /**
     * Calls method on channel with arguments (usually a Map), as Dart would. On the main thread
     * the handler runs at once; from another thread it is posted to the main looper and the
     * Reply fills in once the main looper has run it. Throws IllegalStateException when the app set no
     * handler on that channel.
     */
    public Reply call(String channel, String method, Object arguments) {
        final MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            // Flutter throws nothing here: Dart gets an empty reply and raises
            // MissingPluginException.
            throw new IllegalStateException("no handler on channel " + channel);
        }
        final MethodCall methodCall = new MethodCall(method, arguments);
        final Reply reply = new Reply();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.onMethodCall(methodCall, reply);
                } catch (RuntimeException e) {
                    // Flutter likewise answers a thrown RuntimeException with error code "error"
                    // and its message.
                    reply.thrown = e;
                    reply.error("error", e.getMessage(), null);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
        return reply;
    }

    /** Every invokeMethod the app made, in order (a copy). */
    public synchronized List<Invocation> invocations() {
        return new ArrayList<>(invocations);
    }

    synchronized void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    synchronized void recordInvocation(String channel, String method, Object arguments) {
        invocations.add(new Invocation(channel, method, arguments));
    }
}
