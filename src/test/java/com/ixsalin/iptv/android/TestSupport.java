package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work: runs the main looper until the condition holds. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Up to 400 rounds with a 25 ms sleep each, so the condition gets about 10 s before the test
     * fails. The main looper is idled before each check so that callbacks posted to it have run.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Robolectric keeps statics between tests: unregisters the screens a test left on the EventBus. */
    public static void clearEventBus() throws ReflectiveOperationException {
        // Reads a private field of EventBus by reflection, so this name has to match the EventBus
        // version on the classpath.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first because unregister removes entries from this same map.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
