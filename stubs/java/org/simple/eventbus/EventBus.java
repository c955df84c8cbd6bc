// Stand-in for the AndroidEventBus library (not served by any registry): a tag-based event bus
// that delivers posts to @Subscriber methods on the main thread.
//
// Host/test extra: reset() drops every registration (the default bus outlives one test).
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A post reaches every registered object's method annotated with {@code @Subscriber} whose tag
 * equals the posted tag and whose single parameter type accepts the event. Delivery runs on the
 * main thread: directly when post is called there, otherwise through a main-looper Handler (and
 * then only if the object is still registered when the message runs).
 */
public final class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final String LOG_TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    /** Registered objects in registration order, compared by identity. Guarded by this. */
    private final List<Object> subscribers = new ArrayList<>();
    /** Annotated methods found per class. Guarded by itself. */
    private final Map<Class<?>, List<Method>> methodCache = new HashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || indexOf(subscriber) >= 0) {
            return;
        }
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        int i = indexOf(subscriber);
        if (i >= 0) {
            subscribers.remove(i);
        }
    }

    /** Drops every registration. */
    public synchronized void reset() {
        subscribers.clear();
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Object> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(subscribers);
        }
        // Always main thread here, whereas AndroidEventBus lets each @Subscriber choose a thread
        // mode.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Object target : snapshot) {
            for (final Method method : subscriberMethods(target.getClass())) {
                String methodTag = method.getAnnotation(Subscriber.class).tag();
                if (!methodTag.equals(tag) || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                final Object ev = event;
                if (onMain) {
                    invoke(target, method, ev);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRegistered(target)) {
                                invoke(target, method, ev);
                            }
                        }
                    });
                }
            }
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return indexOf(subscriber) >= 0;
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "subscriber " + method + " threw", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "cannot call " + method, e);
        }
    }

    private List<Method> subscriberMethods(Class<?> type) {
        synchronized (methodCache) {
            List<Method> found = methodCache.get(type);
            if (found != null) {
                return found;
            }
            found = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 1
                            || m.getAnnotation(Subscriber.class) == null) {
                        continue;
                    }
                    // An override and the method it overrides are delivered once.
                    if (!seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName() + ")")) {
                        continue;
                    }
                    m.setAccessible(true);
                    found.add(m);
                }
            }
            methodCache.put(type, found);
            return found;
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }
}
