// Stand-in for Cockroach (com.wanjian.cockroach), which no registry serves: after install(),
// uncaught exceptions go to the given handler instead of ending the process.
// - Other threads: a default uncaught-exception handler hands the exception on; the thread ends.
// - Main thread: a posted Runnable runs Looper.loop() again and again inside try/catch, so a throw
//   in a main-thread message goes to the handler and the looper keeps going. Under Robolectric
//   (Build.FINGERPRINT "robolectric") the main looper is driven by the test and may not be looped
//   by app code, so this part is skipped there and main-thread exceptions reach the test as usual.
package com.wanjian.cockroach;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static volatile ExceptionHandler current;
    private static boolean mainLoopPosted;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler handler) {
        current = handler;
        Thread.setDefaultUncaughtExceptionHandler(Cockroach::handle);
        if (mainLoopPosted
                || (Build.FINGERPRINT != null && Build.FINGERPRINT.toLowerCase().contains("robolectric"))) {
            return;
        }
        mainLoopPosted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            while (true) {
                try {
                    Looper.loop();
                    return; // the looper was quit
                } catch (Throwable throwable) {
                    handle(Looper.getMainLooper().getThread(), throwable);
                }
            }
        });
    }

    private static void handle(Thread thread, Throwable throwable) {
        ExceptionHandler handler = current;
        if (handler != null) {
            handler.handlerException(thread, throwable);
        }
    }
}
