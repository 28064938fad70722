// Stand-in for the AndroidCrash library's HTTP reporter: keeps the upload settings, sends nothing.
package com.githang.androidcrash.reporter.httpreporter;

import android.content.Context;

import com.githang.androidcrash.reporter.AbstractCrashReportHandler;

public class CrashHttpReporter extends AbstractCrashReportHandler {

    /** Decides from the server's answer whether a report was accepted. */
    public interface HttpReportCallback {
        boolean isSuccess(int code, String response);
    }

    private String url;
    private String fileParam;
    private String toParam;
    private String to;
    private String titleParam;
    private String bodyParam;
    private HttpReportCallback callback;

    public CrashHttpReporter(Context context) {
        super(context);
    }

    public CrashHttpReporter setUrl(String url) {
        this.url = url;
        return this;
    }

    public CrashHttpReporter setFileParam(String fileParam) {
        this.fileParam = fileParam;
        return this;
    }

    public CrashHttpReporter setToParam(String toParam) {
        this.toParam = toParam;
        return this;
    }

    public CrashHttpReporter setTo(String to) {
        this.to = to;
        return this;
    }

    public CrashHttpReporter setTitleParam(String titleParam) {
        this.titleParam = titleParam;
        return this;
    }

    public CrashHttpReporter setBodyParam(String bodyParam) {
        this.bodyParam = bodyParam;
        return this;
    }

    public void setCallback(HttpReportCallback callback) {
        this.callback = callback;
    }
}
