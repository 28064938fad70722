// Stand-in for the AndroidCrash library's e-mail reporter: keeps the mail settings, sends no mail.
package com.githang.androidcrash.reporter.mailreporter;

import android.content.Context;

import com.githang.androidcrash.reporter.AbstractCrashReportHandler;

public class CrashEmailReporter extends AbstractCrashReportHandler {

    private String receiver;
    private String sender;
    private String sendPassword;
    private String smtpHost;
    private String port;

    public CrashEmailReporter(Context context) {
        super(context);
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendPassword(String sendPassword) {
        this.sendPassword = sendPassword;
    }

    public void setSMTPHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
