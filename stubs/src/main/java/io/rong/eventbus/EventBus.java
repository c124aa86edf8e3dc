package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM SDK's event bus: subscribers are found by their public one-argument
 * methods onEvent (called on the posting thread), onEventMainThread (main thread),
 * onEventBackgroundThread and onEventAsync (a background thread); an event reaches every
 * method whose parameter type it is an instance of.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // Registering twice is ignored here; the library's EventBus throws an EventBusException
        // for an already registered subscriber.
        if (isRegistered(subscriber)) {
            return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
                subscriptions.add(new Subscription(subscriber, method));
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public void unregister(Object subscriber) {
        List<Subscription> gone = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                gone.add(subscription);
            }
        }
        subscriptions.removeAll(gone);
    }

    public void post(final Object event) {
        for (final Subscription subscription : subscriptions) {
            if (!subscription.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            String name = subscription.method.getName();
            if (name.equals("onEventMainThread")) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    subscription.invoke(event);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            subscription.invoke(event);
                        }
                    });
                }
            } else if (name.equals("onEventBackgroundThread") || name.equals("onEventAsync")) {
                // onEventBackgroundThread always goes to a pool thread here; the library runs it
                // on the posting thread when that is not the main thread.
                background.execute(new Runnable() {
                    @Override
                    public void run() {
                        subscription.invoke(event);
                    }
                });
            } else if (name.equals("onEvent")) {
                subscription.invoke(event);
            }
        }
    }

    private class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }

        void invoke(Object event) {
            if (!subscriptions.contains(this)) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // A subscriber's exception is rethrown to the poster here, where the library by
                // default logs it and posts a SubscriberExceptionEvent.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
