// Stand-in for the AndroidCrash library's HTTP reporter: keeps no upload settings, sends nothing.
package com.githang.androidcrash.reporter.httpreporter;

import android.content.Context;

import com.githang.androidcrash.reporter.AbstractCrashReportHandler;

public class CrashHttpReporter extends AbstractCrashReportHandler {

    /** Decides from the server's answer whether a report was accepted. */
    public interface HttpReportCallback {
        boolean isSuccess(int code, String response);
    }

    public CrashHttpReporter(Context context) {
        super(context);
    }

    public CrashHttpReporter setUrl(String url) {
        return this;
    }

    public CrashHttpReporter setFileParam(String fileParam) {
        return this;
    }

    public CrashHttpReporter setToParam(String toParam) {
        return this;
    }

    public CrashHttpReporter setTo(String to) {
        return this;
    }

    public CrashHttpReporter setTitleParam(String titleParam) {
        return this;
    }

    public CrashHttpReporter setBodyParam(String bodyParam) {
        return this;
    }

    public void setCallback(HttpReportCallback callback) {
    }
}
