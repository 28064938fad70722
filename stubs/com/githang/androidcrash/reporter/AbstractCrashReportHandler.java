// Stand-in for the AndroidCrash library's common reporter base: closeApp() is what the crash
// handler calls. Nothing is sent anywhere.
package com.githang.androidcrash.reporter;

import android.content.Context;
import android.os.Process;

public abstract class AbstractCrashReportHandler {

    public AbstractCrashReportHandler(Context context) {
    }

    /** Ends the app after a crash; reporters may override to show something first. */
    public void closeApp(Thread thread, Throwable ex) {
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
