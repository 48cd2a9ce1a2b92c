package com.lanrilia.english_a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** Base of the app's tests: the backend stand-in runs, and the main looper is driven by hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /** Robolectric starts no provider of the manifest; Picasso takes its context from its own. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests finish for a while, for checks that something did not happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) await(() -> true);
    }

    /** The threads named so ("OkHttp", "Thread-"...) that are held in a Looper's loop, which no one quits. */
    public static long threadsLooping(String name) {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getName().startsWith(name) && Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop")))
                .count();
    }

    /** The running app. */
    public static OverallSituation app() {
        return (OverallSituation) RuntimeEnvironment.getApplication();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of this class and starts it as the system would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
