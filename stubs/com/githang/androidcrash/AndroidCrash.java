// Stand-in for the AndroidCrash library (com.githang.androidcrash.AndroidCrash): init() installs an
// uncaught-exception handler that hands every crash to the configured reporter's closeApp().
package com.githang.androidcrash;

import android.content.Context;
import android.util.Log;

import com.githang.androidcrash.reporter.AbstractCrashReportHandler;

public class AndroidCrash {

    private static final AndroidCrash INSTANCE = new AndroidCrash();
    private AbstractCrashReportHandler reporter;

    private AndroidCrash() {
    }

    public static AndroidCrash getInstance() {
        return INSTANCE;
    }

    public AndroidCrash setCrashReporter(AbstractCrashReportHandler reporter) {
        this.reporter = reporter;
        return this;
    }

    public void init(Context context) {
        final AbstractCrashReportHandler handler = reporter;
        if (handler == null)
            return;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("AndroidCrash", "uncaught exception in " + thread.getName(), ex);
                handler.closeApp(thread, ex);
            }
        });
    }
}
