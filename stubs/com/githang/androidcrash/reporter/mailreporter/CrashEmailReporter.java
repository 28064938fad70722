// Stand-in for the AndroidCrash library's e-mail reporter: keeps no mail settings, sends no mail.
package com.githang.androidcrash.reporter.mailreporter;

import android.content.Context;

import com.githang.androidcrash.reporter.AbstractCrashReportHandler;

public class CrashEmailReporter extends AbstractCrashReportHandler {

    public CrashEmailReporter(Context context) {
        super(context);
    }

    public void setReceiver(String receiver) {
    }

    public void setSender(String sender) {
    }

    public void setSendPassword(String sendPassword) {
    }

    public void setSMTPHost(String smtpHost) {
    }

    public void setPort(String port) {
    }
}
